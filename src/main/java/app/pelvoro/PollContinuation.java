/*
 * Resume point for PelvoRoController.unbindWithRetry: it saves the result, sets label's sign bit
 * and re-enters the method with 0, 0L and this object.
 */
package app.pelvoro;

import kotlinx.coroutines.CompletableDeferred;

public final class PollContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int I$0;
    public int I$1;
    public int I$2;
    public int I$3;
    public long J$0;
    /**
     * Together with J$0 and I$0 to I$3, holds a CompletableDeferred, one long and four ints across
     * a suspension.
     */
    public CompletableDeferred L$0;
    public Object result;
    public int label;
    public final PelvoRoController this$0;

    public PollContinuation(PelvoRoController pelvoRoController, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = pelvoRoController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.unbindWithRetry(0, 0L, this);
    }
}
