package ai.eltano.utils;

public enum SubmissionIntent {
    ASSET,

    ASK_ATTACHMENT;

    /**
     * Created once at class load; order follows the declared constants.
     */
    private static final ol.a_2 entries = a.b_2.l(values());

    public static ol.a_2 getEntries() {
        return entries;
    }
}
