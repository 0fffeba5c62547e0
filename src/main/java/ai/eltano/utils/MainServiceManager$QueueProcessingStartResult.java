/*
 * Three outcomes of starting queue processing: started, deferred because the app is in the
 * background, or failed.
 */
package ai.eltano.utils;

public enum MainServiceManager$QueueProcessingStartResult {
    Started,
    DeferredBecauseBackground,
    Failed;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
