/*
 * Three summary detail levels, each carrying a lowercase apiValue string such as "standard" for
 * STANDARD. Companion holds a fresh SummaryDetailLevelParser.
 */
package ai.eltano.model;

import kotlin.enums.EnumEntriesKt;

import summary.SummaryDetailLevelParser;

import kotlin.enums.EnumEntries;

public enum SummaryDetailLevel {
    MINIMAL("minimal"),
    STANDARD("standard"),
    DETAILED("detailed");
    
    public static final SummaryDetailLevelParser Companion = new SummaryDetailLevelParser();
    private static final EnumEntries<SummaryDetailLevel> entries;
    /**
     * Exactly the string given to the constructor; getApiValue returns it as is.
     */
    private final String apiValue;

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }

    private SummaryDetailLevel(String names) {
        this.apiValue = names;
    }

    public static EnumEntries<SummaryDetailLevel> getEntries() {
        return entries;
    }

    public final String getApiValue() {
        return this.apiValue;
    }
}
