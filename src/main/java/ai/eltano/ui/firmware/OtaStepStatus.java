package ai.eltano.ui.firmware;

import app.helpers.b_2;

import enums.a_2;

/**
 * Entries are built once from values(), so they keep this declaration order.
 */
public enum OtaStepStatus {
    PENDING,
    IN_PROGRESS,
    DONE;

    private static final a_2 $ENTRIES = b_2.l(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
