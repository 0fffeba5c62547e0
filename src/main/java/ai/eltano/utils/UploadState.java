/*
 * Four upload stages, from idle through uploading to success or error, with entries cached once
 * from values().
 */
package ai.eltano.utils;

/**
 * Upload states
 */
public enum UploadState {
    /** Idle */
    Idle,
    /** Uploading */
    Uploading,
    /** Success */
    Success,
    /** Error */
    Error;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
