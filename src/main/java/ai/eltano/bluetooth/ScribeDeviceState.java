/*
 * Six device states. DeviceStateHolder starts at UNKNOWN, and the recording callbacks move it to
 * RECORDING and IDLE.
 */
package ai.eltano.bluetooth;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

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
