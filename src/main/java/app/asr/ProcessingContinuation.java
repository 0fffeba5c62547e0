/*
 * Suspension frame for AsrModelManager.downloadZip. It holds only result and label, and on resume
 * it re-enters downloadZip with null arguments.
 */
package app.asr;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import numeric.ResultBox;

public final class ProcessingContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AsrModelManager this$0;

    public ProcessingContinuation(AsrModelManager asrModelManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = asrModelManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets only the sign bit, so the step number in label is kept.
        this.label |= Integer.MIN_VALUE;
        Object objDownloadZip = this.this$0.downloadZip(null, null, null, null, this);
        // A suspension marker goes back unboxed; any other value is boxed.
        if (objDownloadZip == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return objDownloadZip;
        }
        return ResultBox.box(objDownloadZip);
    }
}
