package ai.eltano.ui.firmware;

import app.helpers.b_2;

import enums.a_2;

/**
 * Declaration order is the order values() returns, and the cached entries keep it.
 */
public enum OtaStep {
    DOWNLOAD,
    TRANSFER,
    INSTALL;

    private static final a_2 $ENTRIES = b_2.l(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
