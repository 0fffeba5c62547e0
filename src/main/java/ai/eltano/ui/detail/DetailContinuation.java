/*
 * Continuation that resumes DetailViewModel.syncTodoChanges: each resumption stores the incoming
 * result, marks label with its sign bit and calls syncTodoChanges again with itself.
 */
package ai.eltano.ui.detail;

import ai.eltano.cache.PendingTodoMutation;
import ai.eltano.server.model.CardItem;

import java.util.ArrayList;
import java.util.Map;

public final class DetailContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public CardItem card;
    public Map cardMap;
    public ArrayList items;
    public Map tagMap;
    public PendingTodoMutation pendingMutation;
    public int label;
    public Object result;
    public final DetailViewModel    owner;
    public Object continuationResult;
    public DetailContinuation(DetailViewModel owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        this.result = o;
        // The Kotlin suspend convention reads this sign bit so the re-entered function can tell a
        // resumption from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.syncTodoChanges(this);
    }
}
