/*
 * Two page kinds, Summary and Transcript, whose entries are built once from values() and returned
 * by getEntries.
 */
package ai.eltano.ui.detail.components;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * 监听页面类型
 */
enum ListenerPage {
    /** 摘要页面 */
    Summary,
    /** 转录页面 */
    Transcript;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
