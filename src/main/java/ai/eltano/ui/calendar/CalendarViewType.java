/*
 * Lists the calendar layouts the user can switch between (month, single day and three days);
 * getEntries returns them in that declaration order.
 */
package ai.eltano.ui.calendar;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum CalendarViewType {
    MONTH,       // 月视图
    DAY,         // 单日视图
    THREE_DAY;   // 三天视图

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES;

    static {
        EnumEntries $this$entries$iv = EnumEntriesKt.enumEntries(values());
        $ENTRIES = $this$entries$iv;
    }

}
