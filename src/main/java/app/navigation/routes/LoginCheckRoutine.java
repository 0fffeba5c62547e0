/*
 * Coroutine bodies tied to a navigation controller, chosen by variant. Variant 0 checks the shared
 * user session and, when no user is logged in, navigates to "login" with options built by
 * NavActionsBuilder(3). Any other variant pops the back stack up to and including "record". Each
 * run gets a fresh instance from create and finishes within a single invokeSuspend call without
 * suspending.
 */
package app.navigation.routes;

import ai.eltano.utils.UserSession;

import com.google.android.gms.internal.measurement.j4_2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import androidx.navigation.NavController;

import kotlin.Unit;

public final class LoginCheckRoutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int variant;
    /**
     * The controller that both variants act on; create passes it on to each copy.
     */
    public final NavController this_composable;

    public LoginCheckRoutine(NavController navController, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.this_composable = navController;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.variant) {
            case 0:
                return new LoginCheckRoutine(this.this_composable, continuation, 0);
            default:
                return new LoginCheckRoutine(this.this_composable, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        switch (this.variant) {
            case 0: {
                // create builds a copy with the same controller and variant bound to the new
                // continuation, and invokeSuspend then runs on that copy.
                LoginCheckRoutine routine = (LoginCheckRoutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                routine.invokeSuspend(unit);
                return unit;
            }
            default: {
                LoginCheckRoutine routine = (LoginCheckRoutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                routine.invokeSuspend(unit);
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
                // A logged-in user causes no navigation, so the current screen stays in place.
                if(!UserSession.INSTANCE.isLoggedIn()) {
                    this.this_composable.navigate("login", (kotlin.jvm.functions.Function1) new NavActionsBuilder(3));
                }
                unit = Unit.INSTANCE;
                break;
            default:
                j4_2.L(object);
                unit = Unit.INSTANCE;
                // Inclusive pop, so "record" itself is removed. The boolean result is ignored, so
                // nothing changes when "record" is not on the stack.
                this.this_composable.popBackStack("record", true);
        }
        return unit;
    }
}
