/*
 * Tags a calendar event as either created in the app or read from the system calendar; getEntries
 * returns both constants, built once at class load.
 */
package ai.eltano.ui.calendar.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * 事件来源，用于区分系统日历事件与应用内事件。
 */
public enum EventSource {
    ELTANO,        // 应用内新建事件
    SYSTEM_CALENDAR; // 系统日历事件

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES;

    static {
        EnumEntries $this$entries$iv = EnumEntriesKt.enumEntries(values());
        $ENTRIES = $this$entries$iv;
    }

}
