package ai.eltano.utils;

public enum MainServiceManager$QueueProcessingStartResult {
    Started,
    DeferredBecauseBackground,
    Failed;

    /**
     * Filled once at class load; order matches the declared constant order.
     */
    private static final kotlin.enums.EnumEntries entries = a.b_2.l(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
