/*
 * Resume point for PelvoRoController.deleteWithRetry: it saves the result, sets label's sign bit
 * and calls the method again with a null argument and this object.
 */
package app.pelvoro;

public final class LoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String L$0;
    public int I$0;
    public int I$1;
    public int I$2;
    public int I$3;
    public Object result;
    public int label;
    public final PelvoRoController this$0;

    public LoadContinuation(PelvoRoController pelvoRoController, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = pelvoRoController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object retrieveWithRetry = this.this$0.deleteWithRetry(null, this);
        // A suspension marker passes through unchanged; any other result is wrapped with
        // ResultBox.box.
        return retrieveWithRetry == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? retrieveWithRetry : numeric.ResultBox.box(retrieveWithRetry);
    }
}
