/*
 * Eight sync states, from IDLE through the handshake and file-list steps to SYNCING_FILES and
 * SYNC_COMPLETED, plus PAUSED_BY_RECORDING and ERROR. getEntries returns them in declaration
 * order.
 */
package ai.eltano.bluetooth.core;

public enum SyncState {
    IDLE,
    HANDSHAKE_REQUESTING,
    HANDSHAKE_SUCCESS,
    FILE_LIST_REQUESTING,
    SYNCING_FILES,
    PAUSED_BY_RECORDING,
    SYNC_COMPLETED,
    ERROR;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
