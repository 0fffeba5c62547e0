/*
 * Three conflict reasons, RECORDING, TRANSFER and BLE_DISCONNECT, with ordinals 0 to 2; getEntries
 * returns them as a read-only list built once.
 */
package ai.eltano.reminder;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum OtaReminderCoordinator$ConflictReason {
    RECORDING,
    TRANSFER,
    BLE_DISCONNECT;

    private static final EnumEntries<OtaReminderCoordinator$ConflictReason> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<OtaReminderCoordinator$ConflictReason> getEntries() {
        return $ENTRIES;
    }
}
