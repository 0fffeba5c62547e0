/*
 * Suspension frame for AsrModelManager.downloadModelFile. It keeps a File, two Strings, an
 * AsrModelFile and a two-argument callback next to result and label. On resume it re-enters
 * downloadModelFile with null arguments and this frame.
 */
package app.asr;

import ai.eltano.server.model.response.AsrModelFile;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.io.File;

import numeric.ResultBox;

public final class DownloadModelContinuation extends ContinuationImpl {
    public File L$0;
    public String L$1;
    public AsrModelFile L$2;
    public Function2 L$3;
    public String L$4;
    public Object result;
    public int label;
    public final AsrModelManager this$0;

    public DownloadModelContinuation(AsrModelManager asrModelManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = asrModelManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is set, so the step number in label survives.
        this.label |= Integer.MIN_VALUE;
        Object objDownloadModelFile = this.this$0.downloadModelFile(null, null, null, null, this);
        // A suspension marker is passed straight up; a finished value is wrapped by ResultBox.box.
        if (objDownloadModelFile == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return objDownloadModelFile;
        }
        return ResultBox.box(objDownloadModelFile);
    }
}
