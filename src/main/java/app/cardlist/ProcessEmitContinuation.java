/*
 * Suspension record for MapValueCollector.emit. It stores the resumed result and re-enters emit
 * with itself as the continuation.
 */
package app.cardlist;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessEmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MapValueCollector collector;

    public ProcessEmitContinuation(MapValueCollector mapValueCollector, Continuation continuation) {
        super(continuation);
        this.collector = mapValueCollector;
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
