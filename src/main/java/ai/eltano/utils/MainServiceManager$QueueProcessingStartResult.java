package ai.eltano.utils;

public enum MainServiceManager$QueueProcessingStartResult {
    Started,
    DeferredBecauseBackground,
    Failed;

    /**
     * Filled once at class load; order matches the declared constant order.
     */
    private static final ol.a_2 entries = a.b_2.l(values());

    public static ol.a_2 getEntries() {
        return entries;
    }
}
