/*
 * Resume point for CaseFirmwareOtaCollector.emit: it stores the result, sets the sign bit of
 * label, and calls emit again with a null item and this object, returning whatever emit returns.
 */
package app.pelvoro;

import ai.eltano.ui.case_device.CaseFirmwareOtaCollector;

public final class RetrieveContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final CaseFirmwareOtaCollector this$0;

    public RetrieveContinuation(CaseFirmwareOtaCollector caseFirmwareOtaCollector, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = caseFirmwareOtaCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
