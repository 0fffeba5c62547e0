/*
 * Resumes FilteringCollector.emit after a suspension: it saves the result, sets the sign bit of
 * label, and calls emit again with this object and a null item.
 */
package app.pelvoro;

import app.scribe.ui.FilteringCollector;

public final class EmitContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final FilteringCollector this$0;

    public EmitContinuation(FilteringCollector filteringCollector, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = filteringCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
