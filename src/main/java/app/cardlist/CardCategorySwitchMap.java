package app.cardlist;

import ai.eltano.ui.main.CardCategory;

// Ordinal-to-case table used by switch statements over CardCategory.
public abstract class CardCategorySwitchMap {
    public static final int[] $SwitchMap$ai$eltano$ui$main$CardCategory;

    static {
        int[] cardCategoryMap = new int[CardCategory.values().length];
        // Each entry has its own try, so a constant missing from the enum at run time skips only
        // that entry and leaves its slot at 0.
        try {
            cardCategoryMap[CardCategory.TODO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            cardCategoryMap[CardCategory.IDEA.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$ai$eltano$ui$main$CardCategory = cardCategoryMap;
    }
}
