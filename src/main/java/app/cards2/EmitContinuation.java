/*
 * Suspension state for MultiFlowCollector.emit. On resume it stores the result, sets the sign bit
 * of label to mark the call as resumed, and re-enters emit with itself so that method continues
 * where it stopped.
 */
package app.cards2;

import app.dispatch.MultiFlowCollector;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MultiFlowCollector collector;

    public EmitContinuation(MultiFlowCollector multiFlowCollector, Continuation continuation) {
        super(continuation);
        this.collector = multiFlowCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
