package ai.eltano.bluetooth.core;

/**
 * Only three link states exist here, with no discovering, ready or error states as BleState has.
 */
public enum ClassicBluetoothState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED;

    private static final ol.a_2 $ENTRIES = a.b_2.l(values());

    public static ol.a_2 getEntries() {
        return $ENTRIES;
    }
}
