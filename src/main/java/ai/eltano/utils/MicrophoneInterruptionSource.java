/*
 * Two sources of a microphone interruption: removal of the task, or reconciliation at startup.
 */
package ai.eltano.utils;

/** Source that triggered a microphone interruption. */
public enum MicrophoneInterruptionSource {
    TASK_REMOVED,
    STARTUP_RECONCILE;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
