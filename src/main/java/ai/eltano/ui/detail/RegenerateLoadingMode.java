/*
 * Four loading modes; getEntries returns a list built once from values(), so entries follow
 * declaration order, ordinals 0 to 3.
 */
package ai.eltano.ui.detail;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum RegenerateLoadingMode {
    SUMMARY_ONLY,
    REGENERATE,
    DEVICE_RECORD_FILE,
    RECORD_FILE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
