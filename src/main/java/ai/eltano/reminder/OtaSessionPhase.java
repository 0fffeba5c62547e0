/*
 * Two session phases, DOWNLOADING then TRANSFERRING, with ordinals 0 and 1; getEntries returns
 * both as a read-only list.
 */
package ai.eltano.reminder;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum OtaSessionPhase {
    DOWNLOADING,
    TRANSFERRING;

    private static final EnumEntries<OtaSessionPhase> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<OtaSessionPhase> getEntries() {
        return $ENTRIES;
    }
}
