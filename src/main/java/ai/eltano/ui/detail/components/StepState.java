/*
 * Three step states, completed, in progress and pending, declared in that order; getEntries
 * returns a list built once from values().
 */
package ai.eltano.ui.detail.components;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * 步骤状态
 */
public enum StepState {
    /** 已完成 */
    COMPLETED,
    /** 进行中 */
    IN_PROGRESS,
    /** 待开始 */
    PENDING;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    public static EnumEntries getEntries() {
        return entries;
    }
}
