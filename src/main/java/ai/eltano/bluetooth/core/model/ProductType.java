/*
 * Lists four product kinds with UNKNOWN first, so its ordinal is 0; getEntries returns a read-only
 * list built once from values().
 */
package ai.eltano.bluetooth.core.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum ProductType {
    UNKNOWN,
    FLOW_PEN,
    SCRIBE_PEN,
    SCRIBE_CASE;

    private static final EnumEntries<ProductType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ProductType> getEntries() {
        return $ENTRIES;
    }
}
