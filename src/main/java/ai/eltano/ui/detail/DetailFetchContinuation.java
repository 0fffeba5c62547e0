/*
 * Holds the values passed back into runLocalAsr when it resumes. invokeSuspend stores the resume
 * value in result, ORs Integer.MIN_VALUE into flags so the top bit is set, and then calls
 * runLocalAsr again with this object.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DetailFetchContinuation extends ContinuationImpl {
    public int cardId;
    public CardItem cardItem;
    public String entryId;
    public int flags;
    public Object result;
    public final DetailViewModel viewModel;

    public DetailFetchContinuation(DetailViewModel detailViewModel, ContinuationImpl continuation2) {
        super(continuation2);
        this.viewModel = detailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.viewModel.runLocalAsr(this.cardId, this.cardItem, this.entryId, this);
    }
}
