/*
 * A singleton holding fixed settings for BLE and classic Bluetooth, three permission-name lists
 * and two two-byte marker sequences. Array values are reached only through getters on INSTANCE.
 * The private constructor keeps INSTANCE the only instance.
 */
package ai.eltano.bluetooth.core;

public final class BluetoothConfig {

    public static final BluetoothConfig INSTANCE = new BluetoothConfig();

    public static final String TAG = "EltanoBluetooth";
    public static final boolean ENABLE_CLASSIC_BLUETOOTH = true;
    public static final boolean ENABLE_BLE = true;

    public static final boolean DEBUG_MODE = true;
    public static final boolean ENABLE_LOGGING = true;

    /**
     * Java inlines static final primitive and String constants into the classes that use them at
     * compile time. Changing one of these values therefore needs every user recompiled.
     */
    public static final long BLE_CONNECTION_TIMEOUT = 10000L;
    public static final long BLE_SCAN_DURATION = 10000L;
    public static final int BLE_MTU_SIZE = 512;
    public static final int BLE_PACKET_SIZE = 20;
    public static final int BLE_MAX_RECONNECT_ATTEMPTS = 5;
    public static final long BLE_RECONNECT_DELAY_INCREMENT = 30000L;

    public static final long CLASSIC_CONNECTION_TIMEOUT = 10000L;
    public static final int CLASSIC_BUFFER_SIZE = 1024;
    public static final int CLASSIC_MAX_RECONNECT_ATTEMPTS = 5;
    public static final long CLASSIC_RECONNECT_DELAY_INCREMENT = 30000L;
    public static final long CLASSIC_READ_TIMEOUT = 5000L;
    public static final long CLASSIC_WRITE_TIMEOUT = 5000L;

    public static final boolean ENABLE_AUTO_RECONNECT = true;
    public static final String PROTOCOL_VERSION = "1.0.0";
    public static final int PACKET_HEADER_SIZE = 8;
    public static final int MAX_PACKET_SIZE = 1024;
    public static final int MAX_SEQUENCE_NUMBER = 65535;

    public static final boolean ENABLE_PACKET_FRAGMENTATION = true;
    public static final boolean ENABLE_DATA_VERIFICATION = true;
    public static final int DEFAULT_MTU = 23;

    /**
     * This list is the union of the two below: the four legacy names plus the two from the API-31
     * list, six in all.
     */
    private static final String[] BLUETOOTH_PERMISSIONS = {
        "android.permission.BLUETOOTH",
        "android.permission.BLUETOOTH_ADMIN",
        "android.permission.BLUETOOTH_CONNECT",
        "android.permission.BLUETOOTH_SCAN",
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.ACCESS_COARSE_LOCATION"
    };

    /**
     * BLUETOOTH_CONNECT and BLUETOOTH_SCAN are the runtime Bluetooth permissions that Android
     * added at API level 31.
     */
    private static final String[] BLUETOOTH_PERMISSIONS_31 = {
        "android.permission.BLUETOOTH_CONNECT",
        "android.permission.BLUETOOTH_SCAN"
    };

    private static final String[] BLUETOOTH_PERMISSIONS_LEGACY = {
        "android.permission.BLUETOOTH",
        "android.permission.BLUETOOTH_ADMIN",
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.ACCESS_COARSE_LOCATION"
    };

    private static final byte[] PACKET_DELIMITER = {0x0D, 0x0A};
    private static final byte[] PACKET_END_MARKER = {0x00, 0x00};

    private BluetoothConfig() {
    }

    /**
     * Each getter returns the shared array itself, not a copy. Any element written by a caller is
     * seen by every later caller.
     */
    public final String[] getBLUETOOTH_PERMISSIONS() {
        return BLUETOOTH_PERMISSIONS;
    }

    public final String[] getBLUETOOTH_PERMISSIONS_31() {
        return BLUETOOTH_PERMISSIONS_31;
    }

    public final String[] getBLUETOOTH_PERMISSIONS_LEGACY() {
        return BLUETOOTH_PERMISSIONS_LEGACY;
    }

    public final byte[] getPACKET_DELIMITER() {
        return PACKET_DELIMITER;
    }

    public final byte[] getPACKET_END_MARKER() {
        return PACKET_END_MARKER;
    }
}
