/*
 * Three summary layouts, each paired with an underscore-separated apiValue, so STEP_BY_STEP
 * carries "step_by_step". Companion holds a SummaryStructureParser.
 */
package ai.eltano.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

import summary.SummaryStructureParser;

public enum SummaryStructure {
    CONCLUSION_FIRST("conclusion_first"),
    STEP_BY_STEP("step_by_step"),
    AUTO("auto");
    
    public static final SummaryStructureParser Companion = new SummaryStructureParser();
    private static final EnumEntries<SummaryStructure> entries;
    /**
     * Set once by the constructor and returned as is by getApiValue.
     */
    private final String apiValue;

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }

    private SummaryStructure(String names) {
        this.apiValue = names;
    }

    public static EnumEntries<SummaryStructure> getEntries() {
        return entries;
    }

    public final String getApiValue() {
        return this.apiValue;
    }
}
