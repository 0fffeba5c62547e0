/*
 * Names the three firmware update steps and keeps their EnumEntries list, built once from values()
 * at class load.
 */
package ai.eltano.ui.firmware;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum OtaStep {
    DOWNLOAD,
    TRANSFER,
    INSTALL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
