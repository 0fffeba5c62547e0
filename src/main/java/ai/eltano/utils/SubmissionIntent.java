/*
 * Two targets a submission can have: an asset or an Ask attachment.
 */
package ai.eltano.utils;

public enum SubmissionIntent {
    ASSET,

    ASK_ATTACHMENT;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
