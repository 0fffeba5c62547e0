package app.cardlist;

import ai.eltano.ui.main.CardCategory;

public abstract class CardCategoryMappings {
    public static final int[] $SwitchMap$ai$eltano$ui$main$CardCategory;

    static {
        // Categories map to case numbers 1 to 3, and any other ordinal stays 0. NoSuchFieldError
        // is swallowed when a constant is absent at runtime.
        int[] mapping = new int[CardCategory.values().length];
        try {
            mapping[CardCategory.TODO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CardCategory.IDEA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CardCategory.LISTENER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$ai$eltano$ui$main$CardCategory = mapping;
    }
}
