package ai.eltano.ui.firmware;

import a.b_2;

import kotlin.enums.EnumEntries;

/**
 * Declaration order is the order values() returns, and the cached entries keep it.
 */
public enum OtaStep {
    DOWNLOAD,
    TRANSFER,
    INSTALL;

    private static final EnumEntries $ENTRIES = b_2.l(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
