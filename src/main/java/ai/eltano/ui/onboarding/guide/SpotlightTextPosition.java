/*
 * A two-value enum, TOP and BOTTOM, whose entries are cached once as an EnumEntries list.
 */
package ai.eltano.ui.onboarding.guide;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum SpotlightTextPosition {
    TOP,
    BOTTOM;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
