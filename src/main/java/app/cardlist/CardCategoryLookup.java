/*
 * Finds the CardCategory whose getId() equals the given id by scanning values() in order,
 * returning the first match, or null when no category has that id.
 */
package app.cardlist;

import ai.eltano.ui.main.CardCategory;

public final class CardCategoryLookup {
    public static CardCategory fromId(int id) {
        CardCategory[] categories = CardCategory.values();
        int count = categories.length;
        int index = 0;
        while (index < count) {
            CardCategory cardCategory = categories[index];
            if (cardCategory.getId() == id) return cardCategory;
            ++index;
        }
        return null;
    }
}
