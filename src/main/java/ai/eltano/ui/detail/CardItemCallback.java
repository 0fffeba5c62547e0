/*
 * Forwards a four-argument callback to CardListViewModel.updateCardCategory, unboxing position and
 * target to ints while keeping category boxed.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;

public final class CardItemCallback implements kotlin.jvm.functions.Function4 {
    public final int index;
    public final app.cardlist.CardListViewModel owner;

    public CardItemCallback(app.cardlist.CardListViewModel cardListViewModel, int index) {
        this.index = index;
        this.owner = cardListViewModel;
    }

    @Override
    public final Object invoke(Object position, Object category, Object target, Object item) {
        // A null position or target throws NullPointerException on unboxing, whereas a null
        // category passes through.
        int intValue = ((Integer) position).intValue();
        Integer categoryValue = (Integer) category;
        int intValue3 = ((Integer) target).intValue();
        // A null item is passed on as a null card; otherwise toCard converts it first.
        CardItem cardItem = (CardItem) item;
        app.card.Card card = null;
        // Index 0 and every other index run the same conversion and update, so the index changes
        // nothing observable here.
        switch (this.index) {
            case 0:
                app.cardlist.CardListViewModel cardListViewModel = this.owner;
                if (cardItem != null) {
                    card = cardmapper.CardMapperKt.toCard(cardItem);
                }
                cardListViewModel.updateCardCategory(intValue, categoryValue, intValue3, card);
                break;
            default:
                app.cardlist.CardListViewModel cardListViewModel2 = this.owner;
                if (cardItem != null) {
                    card = cardmapper.CardMapperKt.toCard(cardItem);
                }
                cardListViewModel2.updateCardCategory(intValue, categoryValue, intValue3, card);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
