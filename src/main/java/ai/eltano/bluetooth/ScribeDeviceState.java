package ai.eltano.bluetooth;

import enums.EnumEntries;

import enumsupport.EnumEntriesKt;

/**
 * Device state held by DeviceStateHolder, which starts at UNKNOWN.
 */
public enum ScribeDeviceState {
    UNKNOWN,
    PROBING,
    IDLE,
    RECORDING,
    SYNCING,
    DISCONNECTED;

    public static EnumEntries<ScribeDeviceState> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
