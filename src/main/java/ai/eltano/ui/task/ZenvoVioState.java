package ai.eltano.ui.task;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * Task swipe gesture state
 */
public enum ZenvoVioState {
    /**
     * Center state - not swiped
     */
    CENTER,
    /**
     * Swiped left
     */
    LEFT,
    /**
     * Swiped right
     */
    RIGHT;

    /**
     * Cached once. values() copies the array each call; this instance is shared.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
