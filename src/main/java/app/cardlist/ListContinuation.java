/*
 * Suspension record for MultiFlowCollector.refreshCompletedQueue. It stores the resumed result and
 * re-enters that method with itself as the continuation.
 */
package app.cardlist;

import java.util.List;

import app.dispatch.MultiFlowCollector;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListContinuation extends ContinuationImpl {
    public List compositeValue;
    public Object result;
    public int label;
    public final MultiFlowCollector collector;

    public ListContinuation(MultiFlowCollector multiFlowCollector, Continuation continuation) {
        super(continuation);
        this.collector = multiFlowCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, which this coroutine convention uses to tell a resumed call
        // from a fresh one, then calls refreshCompletedQueue again with a null argument.
        this.label |= 0x80000000;
        return this.collector.refreshCompletedQueue(null, this);
    }
}
