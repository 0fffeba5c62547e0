package ai.eltano.ui.main;

import app.helpers.b_2;

import enums.a_2;

/**
 * Ordinal and compareTo follow declaration order, so moving a constant changes both.
 */
public enum CardCreationItemStatus {
    PENDING,
    PROCESSING,
    SUCCESS,
    FAILED;

    private static final a_2 $ENTRIES = b_2.l(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
