/*
 * Names the three progress states of a firmware step, with an EnumEntries list built once from
 * values().
 */
package ai.eltano.ui.firmware;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum OtaStepStatus {
    PENDING,
    IN_PROGRESS,
    DONE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
