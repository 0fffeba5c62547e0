/*
 * Flow collector bound to a CardListViewModel. Variant 0 takes each emitted Card, updates the
 * matching entry in the view model's lists through a CardSelectAction, and caches the card. Any
 * other variant ignores the emitted Unit and calls resetAndRefreshAll. Both branches return Unit
 * without suspending.
 */
package app.cardlist;

import kotlinx.coroutines.flow.FlowCollector;
import app.card.Card;

public final class ResultCollector implements FlowCollector {
    public final int variant;
    public final CardListViewModel $viewModel;

    public ResultCollector(CardListViewModel cardListViewModel, int i) {
        this.variant = i;
        this.$viewModel = cardListViewModel;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.variant) {
            case 0:
                Card card = (Card) value;
                CardSelectAction cardSelectAction = new CardSelectAction(card, 1);
                CardListViewModel cardListViewModel = this.$viewModel;
                // The lists are updated by card id before the card is cached, so the cache step
                // sees the card after the list update.
                cardListViewModel.updateCardInLists(card.getId(), (kotlin.jvm.functions.Function1) cardSelectAction);
                CardListCacheKt.cacheCard(cardListViewModel, card);
                return kotlin.Unit.INSTANCE;
            default:
                kotlin.Unit unit = (kotlin.Unit) value;
                this.$viewModel.resetAndRefreshAll();
                return kotlin.Unit.INSTANCE;
        }
    }
}
