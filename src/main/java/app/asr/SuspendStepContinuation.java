/*
 * Suspension frame for LocalAsrManager.prepareModel. It holds only result and label, and on resume
 * it re-enters prepareModel with a null argument.
 */
package app.asr;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import numeric.ResultBox;

public final class SuspendStepContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final LocalAsrManager this$0;

    public SuspendStepContinuation(LocalAsrManager localAsrManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = localAsrManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is set, so the low bits of label keep the step number.
        this.label |= Integer.MIN_VALUE;
        Object objPrepareModel = this.this$0.prepareModel(null, this);
        // The suspension marker is passed up as is; any other value is boxed.
        if (objPrepareModel == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return objPrepareModel;
        }
        return ResultBox.box(objPrepareModel);
    }
}
