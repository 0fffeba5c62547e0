/*
 * Three relative day kinds, with their entries cached once in declaration order.
 */
package ai.eltano.utils;

/**
 * 相对日期类型
 */
public enum LocalizationUtils$RelativeDateType {
    TODAY,       // 今天
    TOMORROW,    // 明天
    YESTERDAY;    // 昨天

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
