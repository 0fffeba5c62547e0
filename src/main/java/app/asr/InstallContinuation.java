/*
 * Suspension frame for AsrModelManager.downloadTarBz2. It holds only result and label, and on
 * resume it re-enters the download with null arguments.
 */
package app.asr;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import numeric.ResultBox;

public final class InstallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AsrModelManager this$0;

    public InstallContinuation(AsrModelManager asrModelManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = asrModelManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the frame through the sign bit of label and keeps the low bits.
        this.label |= Integer.MIN_VALUE;
        Object objDownloadTarBz2 = this.this$0.downloadTarBz2(null, null, null, null, this);
        // The suspension marker is returned as is; any other value is boxed.
        if (objDownloadTarBz2 == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return objDownloadTarBz2;
        }
        return ResultBox.box(objDownloadTarBz2);
    }
}
