/*
 * Suspension record for FilteringCollector.emit. It stores the resumed result and re-enters emit
 * with itself as the continuation.
 */
package app.cardlist;

import app.scribe.ui.FilteringCollector;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowEmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final FilteringCollector collector;

    public FlowEmitContinuation(FilteringCollector filteringCollector, Continuation continuation) {
        super(continuation);
        this.collector = filteringCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, which this coroutine convention uses to tell a resumed call
        // from a fresh one, then calls emit again with a null value.
        this.label |= 0x80000000;
        return this.collector.emit(null, this);
    }
}
