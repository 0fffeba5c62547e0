/*
 * Timeline entry holding one CardItem; its timestamp comes from TimedEntry.
 */
package app.cards2;

import ai.eltano.server.model.CardItem;

public final class CardEntry extends TimedEntry {
    public final CardItem cardItem;

    public CardEntry(CardItem cardItem, long timestamp) {
        super(timestamp);
        this.cardItem = cardItem;
    }
}
