/*
 * Suspension frame for AsrModelManager.prepareModel. It holds a File, two Strings, an AsrModelFile
 * and a one-argument callback alongside result and label. On resume it re-enters prepareModel with
 * null arguments and this frame.
 */
package app.asr;

import ai.eltano.server.model.response.AsrModelFile;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.io.File;

import numeric.ResultBox;

public final class ModelExtractContinuation extends ContinuationImpl {
    public File L$0;
    public String L$1;
    public AsrModelFile L$2;
    public kotlin.jvm.functions.Function1 L$3;
    public String L$4;
    public Object result;
    public int label;
    public final AsrModelManager this$0;

    public ModelExtractContinuation(AsrModelManager asrModelManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = asrModelManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets only the sign bit, so the step number stored in label survives.
        this.label |= Integer.MIN_VALUE;
        Object objPrepareModel = this.this$0.prepareModel(null, null, null, null, this);
        // A suspension marker is returned unchanged; any other value is wrapped with
        // ResultBox.box.
        if (objPrepareModel == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return objPrepareModel;
        }
        return ResultBox.box(objPrepareModel);
    }
}
