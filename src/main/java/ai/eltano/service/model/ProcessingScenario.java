/*
 * Maps each processing scenario to the DisplayStatus stages that are really tracked, so a detail
 * page can show every other stage as already done. getStages switches on the constant and returns
 * a fixed, ordered list, and getEntries exposes the four constants.
 */
package ai.eltano.service.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.NoWhenBranchMatchedException;

import java.util.List;

import kotlin.enums.EnumEntries;

import kotlin.collections.CollectionsKt;

/**
 * 处理场景，决定详情页各阶段中哪些真实、哪些直接展示完成。
 */
public enum ProcessingScenario {
    HARDWARE,        // 硬件上传：全阶段真实
    SOFTWARE,        // 软件录音：跳过传输，走 UPLOADING→…
    RE_TRANSCRIBE,   // 转文字+AI 为真实，其他完成态
    RE_SUMMARIZE;    // 仅 AI 总结为真实，其他完成态

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES;

    static {
        EnumEntries $this$entries$iv = EnumEntriesKt.enumEntries(values());
        $ENTRIES = $this$entries$iv;
    }

    /**
     * Stages come back in run order, and each list is a suffix of the hardware one: HARDWARE
     * yields four, SOFTWARE drops TRANSFERRING to leave three, RE_TRANSCRIBE keeps the last two,
     * RE_SUMMARIZE only SUMMARIZING; PENDING and COMPLETED never appear.
     */
    public final List<DisplayStatus> getStages() {
        switch (this) {
            case HARDWARE:
                return CollectionsKt.listOf(new DisplayStatus[]{DisplayStatus.TRANSFERRING, DisplayStatus.UPLOADING, DisplayStatus.TRANSCRIBING, DisplayStatus.SUMMARIZING});
            case SOFTWARE:
                return CollectionsKt.listOf(new DisplayStatus[]{DisplayStatus.UPLOADING, DisplayStatus.TRANSCRIBING, DisplayStatus.SUMMARIZING});
            case RE_TRANSCRIBE:
                return CollectionsKt.listOf(new DisplayStatus[]{DisplayStatus.TRANSCRIBING, DisplayStatus.SUMMARIZING});
            case RE_SUMMARIZE:
                return CollectionsKt.listOf(DisplayStatus.SUMMARIZING);
            // Not reached for the four declared constants; it only covers a value the switch does
            // not list.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

}
