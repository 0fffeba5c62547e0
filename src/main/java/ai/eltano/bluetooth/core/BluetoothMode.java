/*
 * Two transport modes, BLE and CLASSIC, with a cached EnumEntries list in declaration order.
 */
package ai.eltano.bluetooth.core;

public enum BluetoothMode {
    BLE,
    CLASSIC;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
