/*
 * Four states a card creation item can be in; getEntries returns them in declaration order,
 * PENDING first.
 */
package ai.eltano.ui.main;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum CardCreationItemStatus {
    PENDING,
    PROCESSING,
    SUCCESS,
    FAILED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
