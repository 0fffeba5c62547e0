/*
 * Suspension frame for AsrModelManager.fetchDownloadUrl, holding only result and label.
 */
package app.asr;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TailStepContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AsrModelManager this$0;

    public TailStepContinuation(AsrModelManager asrModelManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = asrModelManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Unlike the other frames, this one returns the callee's result directly, whether it is
        // the suspension marker or a value, without boxing.
        return this.this$0.fetchDownloadUrl(null, this);
    }
}
