/*
 * Four suspend lambdas of three arguments share this class, and $r8$classId chooses between them.
 * invoke casts the first two arguments to the types that variant expects. It then builds a fresh
 * instance with the same id around the continuation passed third and runs that instance's
 * invokeSuspend at once. No variant suspends or uses its argument values: variant 0 yields
 * Boolean.FALSE and the others yield Unit.
 */
package app.eltano.coroutine;

import com.google.android.gms.internal.measurement.j4_2;

import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

import androidx.compose.foundation.gestures.PressGestureScope;

import androidx.compose.ui.geometry.Offset;

public final class NoOpSuspendLambda extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public final int $r8$classId;

    /**
     * arity goes to SuspendLambda. classId picks the branch in both invoke and invokeSuspend, so
     * any id above 2 takes the default branch.
     */
    public NoOpSuspendLambda(int arity, int classId, Continuation continuation) {
        super(arity, continuation);
        this.$r8$classId = classId;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        switch (this.$r8$classId) {
            // Variant 0 returns whatever invokeSuspend returns, which is Boolean.FALSE. The casts
            // and unboxing throw if an argument is null or has another type.
            case 0: {
                ((Number) first).intValue();
                Throwable throwable = (Throwable) second;
                return new NoOpSuspendLambda(3, 0, (Continuation) third).invokeSuspend(Unit.INSTANCE);
            }
            case 1: {
                CoroutineScope scope = (CoroutineScope) first;
                long offset = ((Offset) second).getPackedValue();
                NoOpSuspendLambda suspendLambda = new NoOpSuspendLambda(3, 1, (Continuation) third);
                Unit unit = Unit.INSTANCE;
                // This variant and the two after it discard invokeSuspend's result and return Unit
                // themselves.
                suspendLambda.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                CoroutineScope scope = (CoroutineScope) first;
                ((Number) second).floatValue();
                NoOpSuspendLambda suspendLambda2 = new NoOpSuspendLambda(3, 2, (Continuation) third);
                Unit unit2 = Unit.INSTANCE;
                suspendLambda2.invokeSuspend(unit2);
                return unit2;
            }
            // Any classId other than 0, 1 or 2 lands here and expects a PressGestureScope as the
            // first argument.
            default: {
                PressGestureScope manager = (PressGestureScope) first;
                long offset = ((Offset) second).getPackedValue();
                NoOpSuspendLambda suspendLambda3 = new NoOpSuspendLambda(3, 3, (Continuation) third);
                Unit unit3 = Unit.INSTANCE;
                suspendLambda3.invokeSuspend(unit3);
                return unit3;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (this.$r8$classId) {
            case 0:
                j4_2.L(obj);
                return Boolean.FALSE;
            case 1:
                j4_2.L(obj);
                return Unit.INSTANCE;
            case 2:
                j4_2.L(obj);
                return Unit.INSTANCE;
            default:
                j4_2.L(obj);
                return Unit.INSTANCE;
        }
    }
}
