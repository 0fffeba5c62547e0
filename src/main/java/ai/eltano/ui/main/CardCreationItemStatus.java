package ai.eltano.ui.main;

import a.b_2;

import kotlin.enums.EnumEntries;

/**
 * Ordinal and compareTo follow declaration order, so moving a constant changes both.
 */
public enum CardCreationItemStatus {
    PENDING,
    PROCESSING,
    SUCCESS,
    FAILED;

    private static final EnumEntries $ENTRIES = b_2.l(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
