/*
 * Resumption frame for StateHolder.animateTo: it stores the result, sets the high bit of label as
 * the resume marker, and re-enters animateTo with itself so the call continues from its saved
 * label.
 */
package app.calendar;

import app.support.StateHolder;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DerivedStateContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final StateHolder this$0;

    public DerivedStateContinuation(StateHolder stateHolder, ContinuationImpl continuation) {
        this.this$0 = stateHolder;
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.this$0.animateTo(null, null, null, this);
    }
}
