/*
 * Lists three card categories, each with a fixed numeric id and a lowercase display name.
 * getEntries returns the entries list built once from values(), and Companion holds one shared
 * CardCategoryLookup.
 */
package ai.eltano.ui.main;

import kotlin.enums.EnumEntriesKt;

import app.cardlist.CardCategoryLookup;

import kotlin.enums.EnumEntries;

public enum CardCategory {
    TODO(1, "todo"),
    LISTENER(2, "listener"),
    IDEA(3, "idea");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final CardCategoryLookup Companion = new CardCategoryLookup();

    private final String displayName;
    private final int id;

    CardCategory(int id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final int getId() {
        return this.id;
    }
}
