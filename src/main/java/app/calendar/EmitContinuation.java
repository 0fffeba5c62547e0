/*
 * Resumption frame for FlowCollector.emit that keeps two saved locals (one a Job), the result and
 * the label; on resumption it sets the high bit of label and re-enters emit with itself so emit
 * can continue where it stopped.
 */
package app.calendar;

import kotlinx.coroutines.Job;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public Object L$0;
    public Job L$1;
    public Object result;
    public int label;
    public final FlowCollector this$0;

    public EmitContinuation(FlowCollector flowCollector, Continuation continuation) {
        super(continuation);
        this.this$0 = flowCollector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.this$0.emit(null, this);
    }
}
