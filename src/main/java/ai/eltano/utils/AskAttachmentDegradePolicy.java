package ai.eltano.utils;

/**
 * Degradation policy for Ask attachment uploads.
 */
public enum AskAttachmentDegradePolicy {
    NONE,

    BEFORE_THREAD_TO_ASSET;

    /**
     * Built once from values(), so getEntries returns the same object every call.
     */
    private static final ol.a_2 entries = a.b_2.l(values());

    public static ol.a_2 getEntries() {
        return entries;
    }
}
