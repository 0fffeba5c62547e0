/*
 * Suspension frame for AsrModelManager.downloadAllModels. It keeps a two-argument callback, an
 * Iterator, a float and two ints alongside result and label. On resume it re-enters
 * downloadAllModels with a null argument and this frame.
 */
package app.asr;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.Iterator;

import numeric.ResultBox;

public final class ProgressIteratorContinuation extends ContinuationImpl {
    public Function2 L$0;
    public Iterator L$1;
    public float F$0;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final AsrModelManager this$0;

    public ProgressIteratorContinuation(AsrModelManager asrModelManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = asrModelManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR sets the sign bit and leaves the step number in the lower bits untouched.
        this.label |= Integer.MIN_VALUE;
        Object objDownloadAllModels = this.this$0.downloadAllModels(null, this);
        // The suspension marker is forwarded as is; a finished value is wrapped by ResultBox.box.
        if (objDownloadAllModels == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return objDownloadAllModels;
        }
        return ResultBox.box(objDownloadAllModels);
    }
}
