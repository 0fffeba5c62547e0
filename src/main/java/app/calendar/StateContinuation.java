/*
 * Resumption frame for StateHolder.resolve: it records the result, sets the high bit of label as
 * the resume marker, and re-enters resolve with itself, passing null for the other arguments.
 */
package app.calendar;

import app.support.StateHolder;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final StateHolder this$0;

    public StateContinuation(StateHolder stateHolder, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = stateHolder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.this$0.resolve(null, null, this);
    }
}
