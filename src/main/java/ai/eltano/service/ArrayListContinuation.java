/*
 * Saved state for a suspended UploadQueueReconciler.reconcileOnce call. The list and savedLong
 * fields keep values across suspension and label marks the resume point. invokeSuspend stores the
 * resumed value in result, then re-enters reconcileOnce with this object as its continuation.
 */
package ai.eltano.service;

import java.util.ArrayList;

public final class ArrayListContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ArrayList list;
    public long savedLong;
    public Object result;
    public int label;
    public final UploadQueueReconciler reconciler;

    public ArrayListContinuation(UploadQueueReconciler uploadQueueReconciler, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.reconciler = uploadQueueReconciler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit tells the suspend function to resume from its saved state
        this.label |= Integer.MIN_VALUE;
        return this.reconciler.reconcileOnce(this);
    }
}
