/*
 * Kinds of bad-audio report, with ENQUEUE_TOO_SHORT as the only kind, plus a Kotlin entries
 * accessor.
 */
package ai.eltano.bluetooth;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum ScribeBadAudioReport$Kind {
    ENQUEUE_TOO_SHORT;

    public static EnumEntries<ScribeBadAudioReport$Kind> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
