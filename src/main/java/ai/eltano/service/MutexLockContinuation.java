/*
 * Saved state for a suspended UploadQueueReconciler.reconcile call. The mutex and savedInt fields
 * hold values across suspension, and label marks the resume point. invokeSuspend records the
 * resumed value, then re-enters reconcile with this object as its continuation.
 */
package ai.eltano.service;

import kotlinx.coroutines.sync.Mutex;

public final class MutexLockContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Mutex mutex;
    public int savedInt;
    public Object result;
    public int label;
    public final UploadQueueReconciler reconciler;

    public MutexLockContinuation(UploadQueueReconciler uploadQueueReconciler, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.reconciler = uploadQueueReconciler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit tells the suspend function to resume from its saved state
        this.label |= Integer.MIN_VALUE;
        return this.reconciler.reconcile(this);
    }
}
