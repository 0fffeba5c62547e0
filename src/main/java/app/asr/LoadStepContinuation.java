/*
 * Suspension frame for AsrModelManager.downloadItem. It keeps only result and label, and on resume
 * it calls downloadItem again with two nulls and itself.
 */
package app.asr;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import numeric.ResultBox;

public final class LoadStepContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AsrModelManager this$0;

    public LoadStepContinuation(AsrModelManager asrModelManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = asrModelManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit is ORed in, so the current step number in label is left intact.
        this.label |= Integer.MIN_VALUE;
        Object objDownloadItem = this.this$0.downloadItem(null, null, this);
        // The suspension marker is forwarded unboxed; any other result goes through ResultBox.box.
        if (objDownloadItem == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return objDownloadItem;
        }
        return ResultBox.box(objDownloadItem);
    }
}
