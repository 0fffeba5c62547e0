/*
 * Suspension frame for AsrModelManager.resolveModel. Its fields hold a two-argument callback, two
 * Strings, an AsrModelItem, a File and an Iterator alongside result and label. On resume it calls
 * resolveModel again with null arguments and this frame.
 */
package app.asr;

import ai.eltano.server.model.response.AsrModelItem;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.io.File;
import java.util.Iterator;

import numeric.ResultBox;

public final class ModelItemContinuation extends ContinuationImpl {
    public Function2 L$0;
    public String L$1;
    public AsrModelItem L$2;
    public String L$3;
    public File L$4;
    public Iterator L$5;
    public Object result;
    public int label;
    public final AsrModelManager this$0;

    public ModelItemContinuation(AsrModelManager asrModelManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = asrModelManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR flags the frame through the sign bit and leaves the step number in the low bits
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        Object objResolveModel = this.this$0.resolveModel(null, null, this);
        // The suspension marker is passed up unchanged; a completed value is boxed.
        if (objResolveModel == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return objResolveModel;
        }
        return ResultBox.box(objResolveModel);
    }
}
