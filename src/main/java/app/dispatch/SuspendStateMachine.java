/*
 * Carries a suspended call to FileRecorder.stop. Each resume keeps the incoming result, sets the
 * sign bit of label while leaving its lower bits intact, and calls stop again with this object.
 */
package app.dispatch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendStateMachine extends ContinuationImpl {

    public int savedIndex;
    public Object result;
    public int label;
    public final FileRecorder owner;

    public SuspendStateMachine(final FileRecorder owner, final Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Mark the continuation as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return owner.stop(this);
    }
}
