/*
 * Carries a suspended call to syncTipFlagWithRetry. Each resume stores the incoming result, sets
 * the sign bit of state while leaving its lower bits intact, and calls that method again with this
 * object, passing null and 0 as the other arguments.
 */
package ai.eltano.async;

import ai.eltano.server.model.request.UpdateProfileReq;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateProfileContinuation extends ContinuationImpl {
    public Object result;
    public final GuideTipSync owner;
    public int state;
    public UpdateProfileReq request;
    public int label;

    public UpdateProfileContinuation(final GuideTipSync owner, final Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Mark the continuation as resumed before re-entering the suspend function.
        this.state |= Integer.MIN_VALUE;
        return owner.syncTipFlagWithRetry(null, 0, this);
    }
}
