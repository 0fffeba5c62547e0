package ai.eltano.bluetooth.core;

/**
 * getEntries returns $ENTRIES, built once from values() in declaration order.
 */
public enum BluetoothMode {
    BLE,
    CLASSIC;

    private static final ol.a_2 $ENTRIES = a.b_2.l(values());

    public static ol.a_2 getEntries() {
        return $ENTRIES;
    }
}
