/*
 * Four outcomes of handling a recording during recovery: queued, still referenced by the session
 * cache, discarded, or failed.
 */
package ai.eltano.utils;

/**
 * 恢复处理结果。
 */
enum RecordingRecoveryManager$RecoveryResult {
    /** 文件可用，已入队处理。 */
    RECOVERED_AND_QUEUED,
    /** 文件仍被当前会话缓存引用。 */
    STILL_IN_SESSION_CACHE,
    /** 已丢弃。 */
    DISCARDED,
    /** 处理失败。 */
    FAILED;

    /**
     * Cached once from values(), in declaration order.
     */
    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
