/*
 * Suspension state for AskState.fetch. Resuming stores the result, flags label with its sign bit
 * and calls fetch again with this continuation, so fetch resumes from the saved label.
 */
package app.cards2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public Long savedId;
    public Object result;
    public int label;
    public final AskState askState;

    public FetchContinuation(AskState askState, ContinuationImpl completion) {
        super(completion);
        this.askState = askState;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.askState.fetch(null, 0L, this);
    }
}
