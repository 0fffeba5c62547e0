/*
 * A suspend lambda with no captured state. create builds a fresh instance bound to the given
 * continuation, and the body passes its input to j4_2.L and then finishes with null.
 */
package ai.eltano.ui.main.composable;

import com.google.android.gms.internal.measurement.j4_2;

import kotlin.jvm.functions.Function1;

public final class SuspendActionLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function1<Object, Object> {

    @Override
    public final kotlin.coroutines.Continuation create(kotlin.coroutines.Continuation continuation) {
        // The new instance always gets arity 1, whatever this instance was built with.
        return new SuspendActionLambda(1, continuation);
    }

    /**
     * Each call runs a fresh instance's body at once with kotlin.Unit.INSTANCE as input and always returns
     * null.
     */
    @Override
    public final Object invoke(Object obj) {
        ((SuspendActionLambda) create((kotlin.coroutines.Continuation) obj)).invokeSuspend(kotlin.Unit.INSTANCE);
        return null;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        j4_2.L(obj);
        return null;
    }

    public SuspendActionLambda(int arity, kotlin.coroutines.Continuation completion) {
        super(arity, completion);
    }
}
