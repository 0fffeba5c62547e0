/*
 * Coroutine bodies, chosen by variant, that move the navigation controller based on a boolean
 * captured at creation. Variant 0 runs when the flag is false: it pops the back stack up to and
 * including "record", and logs only if that pop happened. Any other variant navigates to
 * "settings" when the flag is true. For each run, create copies the flag, the controller and the
 * variant into a fresh instance, and invoke runs that copy's invokeSuspend once; the body never
 * suspends and returns Unit.
 */
package app.navigation.routes;

import com.google.android.gms.internal.measurement.j4_2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import state.SharedState;

import androidx.navigation.NavController;

import kotlin.Unit;

public final class CloseDialogEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The flag that the body tests, fixed for the life of this instance.
     */
    public final boolean $uiState;
    public final int variant;
    public final NavController this_composable;

    public CloseDialogEffect(boolean z, NavController navController, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.$uiState = z;
        this.this_composable = navController;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.variant) {
            case 0:
                return new CloseDialogEffect(this.$uiState, this.this_composable, continuation, 0);
            default:
                return new CloseDialogEffect(this.$uiState, this.this_composable, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        switch (this.variant) {
            case 0: {
                // The work runs on the copy made by create, which is bound to the new
                // continuation, not on this instance.
                CloseDialogEffect effect = (CloseDialogEffect) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                effect.invokeSuspend(unit);
                return unit;
            }
            default: {
                CloseDialogEffect effect = (CloseDialogEffect) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                effect.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object object) {
        Unit unit;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (this.variant) {
            case 0:
                j4_2.L(object);
                // With inclusive true, "record" itself is removed as well. popBackStack returns
                // false when "record" is not on the stack, so in that case the log message is
                // skipped.
                if(!this.$uiState && this.this_composable.popBackStack("record", true)) {
                    SharedState.DEFAULT_KEY.log("RecordScreen状态变为false，关闭dialog");
                }
                unit = Unit.INSTANCE;
                break;
            default:
                j4_2.L(object);
                unit = Unit.INSTANCE;
                // When the flag is false this variant does nothing.
                if(this.$uiState) {
                    this.this_composable.navigate("settings");
                }
        }
        return unit;
    }
}
