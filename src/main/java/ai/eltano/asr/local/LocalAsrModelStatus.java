/*
 * Whether a local ASR model is ready, missing or unsupported, with a Kotlin entries accessor built
 * from values().
 */
package ai.eltano.asr.local;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LocalAsrModelStatus {
    READY,
    MISSING,
    UNSUPPORTED;

    public static EnumEntries<LocalAsrModelStatus> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
