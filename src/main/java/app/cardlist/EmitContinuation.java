package app.cardlist;

import app.scribe.ui.FilteringCollector;
import ll.Continuation;

public final class EmitContinuation extends nl.c_2 {
    public Object result;
    public int label;
    public final FilteringCollector collector;

    public EmitContinuation(FilteringCollector collector, Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override  // nl.c_2
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // ORing sets bit 31, making label negative while keeping its lower bits. Emit then gets
        // null and this continuation.
        this.label |= 0x80000000;
        return this.collector.emit(null, this);
    }
}
