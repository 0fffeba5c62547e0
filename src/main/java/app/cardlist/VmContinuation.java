/*
 * Suspension record for CardListViewModel.getCardItem. It stores the resumed result and re-enters
 * that method with itself as the continuation.
 */
package app.cardlist;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class VmContinuation extends ContinuationImpl {
    public Object result;
    public final CardListViewModel viewModel;
    public int label;

    public VmContinuation(CardListViewModel cardListViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = cardListViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, which this coroutine convention uses to tell a resumed call
        // from a fresh one, then calls getCardItem again with 0.
        this.label |= 0x80000000;
        return this.viewModel.getCardItem(0, this);
    }
}
