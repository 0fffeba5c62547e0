/*
 * Three phases of a local model download (downloading, extracting, completed), with a Kotlin
 * entries accessor built from values().
 */
package ai.eltano.asr.local;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LocalAsrDownloadStatus {
    DOWNLOADING,
    EXTRACTING,
    COMPLETED;

    public static EnumEntries<LocalAsrDownloadStatus> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
