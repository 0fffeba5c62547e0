package ai.eltano.bluetooth.core;

/**
 * Only three link states exist here, with no discovering, ready or error states as BleState has.
 */
public enum ClassicBluetoothState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED;

    private static final kotlin.enums.EnumEntries $ENTRIES = a.b_2.l(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
