/*
 * Names the coarse cause of a failed upload or sync task; @Keep stops shrinking tools from
 * removing or renaming the enum, and getEntries returns all six constants.
 */
package ai.eltano.service.model;

import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;

@Keep
/**
 * Failure reason for upload/sync tasks.
 */
public enum UploadFailureReason {
    NETWORK,
    SERVER,
    BLUETOOTH,
    CLIENT,
    QUOTA,
    UNKNOWN;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES;

    static {
        EnumEntries $this$entries$iv = EnumEntriesKt.enumEntries(values());
        $ENTRIES = $this$entries$iv;
    }

}
