/*
 * Lists the detail-page stages in display order, from waiting through completion;
 * ProcessingScenario.getStages picks the subset that is really tracked, and getEntries returns
 * every constant as a list built once.
 */
package ai.eltano.service.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * 详情页展示状态，用于界面展示。
 */
public enum DisplayStatus {
    PENDING,        // 待处理（等待网络/排队）
    TRANSFERRING,   // 传输音频
    UPLOADING,      // 上传到服务器
    TRANSCRIBING,   // 转录中
    SUMMARIZING,    // AI 总结中
    COMPLETED;      // 完成

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES;

    static {
        EnumEntries $this$entries$iv = EnumEntriesKt.enumEntries(values());
        $ENTRIES = $this$entries$iv;
    }

}
