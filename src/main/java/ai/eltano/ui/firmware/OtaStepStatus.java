package ai.eltano.ui.firmware;

import a.b_2;

import kotlin.enums.EnumEntries;

/**
 * Entries are built once from values(), so they keep this declaration order.
 */
public enum OtaStepStatus {
    PENDING,
    IN_PROGRESS,
    DONE;

    private static final EnumEntries $ENTRIES = b_2.l(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
