/*
 * Lists the two degrade policies for Ask attachment uploads, NONE and BEFORE_THREAD_TO_ASSET, with
 * a cached entries list.
 */
package ai.eltano.utils;

/**
 * Degradation policy for Ask attachment uploads.
 */
public enum AskAttachmentDegradePolicy {
    NONE,

    BEFORE_THREAD_TO_ASSET;

    /**
     * Built once from values(), in declaration order, and returned unchanged by getEntries.
     */
    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
