/*
 * Holds the suspension state of FilteringCollector.emit: on resume it saves the result, sets the
 * sign bit of label and calls emit again with itself, so emit can continue from the step stored in
 * label.
 */
package app.cardlist;

import app.scribe.ui.FilteringCollector;
import kotlin.coroutines.Continuation;

public final class EmitContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final FilteringCollector collector;

    public EmitContinuation(FilteringCollector collector, Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override  // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= 0x80000000;
        return this.collector.emit(null, this);
    }
}
