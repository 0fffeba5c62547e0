/*
 * Continuation frame for FrameTracker.scroll. When resumed, it stores the delivered result, sets
 * the sign bit of labelBits and calls scroll again with itself. The fields state, owner and result
 * hold values across suspension.
 */
package app.dispatch3;

import app.coroutines.DataStoreIOError;

import app.continuations.Continuation2;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class GridContinuation extends Continuation2 {
    public DataStoreIOError state;
    public SuspendLambda owner;
    public int labelBits;
    public Object result;
    public final FrameTracker parentCoroutine;

    public GridContinuation(FrameTracker frameTracker, Continuation2 continuation) {
        super(continuation);
        this.parentCoroutine = frameTracker;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Marks the continuation as resumed before re-entering the suspend call.
        this.labelBits |= Integer.MIN_VALUE;
        return this.parentCoroutine.scroll(null, null, (Continuation2) this);
    }

}
