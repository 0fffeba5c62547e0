/*
 * Saved state for a suspended UploadQueueReconciler.fetchFirstPageCards call. It keeps no saved
 * locals, only label and result. invokeSuspend records the resumed value, then re-enters
 * fetchFirstPageCards with this object as its continuation.
 */
package ai.eltano.service;

public final class TaskLoopContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final UploadQueueReconciler reconciler;

    public TaskLoopContinuation(UploadQueueReconciler uploadQueueReconciler, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.reconciler = uploadQueueReconciler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit tells the suspend function to resume from its saved state
        this.label |= Integer.MIN_VALUE;
        return this.reconciler.fetchFirstPageCards(this);
    }
}
