package app.scribe.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
    public Object result;
    public int label;
    public final FilteringCollector filteringCollector;

    public ContinuationState(FilteringCollector filteringCollector, Continuation continuation) {
        super(continuation);
        this.filteringCollector = filteringCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call as a resumption, so emit continues from label
        // instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.filteringCollector.emit(null, this);
    }
}
