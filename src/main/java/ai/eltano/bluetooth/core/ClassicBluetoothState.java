/*
 * Three classic Bluetooth link states; getEntries returns them in declaration order from a list
 * built once.
 */
package ai.eltano.bluetooth.core;

public enum ClassicBluetoothState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
