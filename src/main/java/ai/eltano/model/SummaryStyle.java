/*
 * Three summary tones, each paired with a lowercase apiValue, for example FRIENDLY with
 * "friendly". Companion holds a SummaryStyleParser.
 */
package ai.eltano.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

import summary.SummaryStyleParser;

public enum SummaryStyle {
    FORMAL("formal"),
    CONCISE("concise"),
    FRIENDLY("friendly");
    
    public static final SummaryStyleParser Companion = new SummaryStyleParser();
    private static final EnumEntries<SummaryStyle> entries;
    /**
     * Stores the constructor string unchanged; getApiValue returns it.
     */
    private final String apiValue;

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }

    private SummaryStyle(String names) {
        this.apiValue = names;
    }

    public static EnumEntries<SummaryStyle> getEntries() {
        return entries;
    }

    public final String getApiValue() {
        return this.apiValue;
    }
}
