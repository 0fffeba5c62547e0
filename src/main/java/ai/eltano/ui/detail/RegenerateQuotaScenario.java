/*
 * Two quota scenarios, TIME then AGENTIC; getEntries returns a list built once at class load.
 */
package ai.eltano.ui.detail;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum RegenerateQuotaScenario {
    TIME,
    AGENTIC;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
