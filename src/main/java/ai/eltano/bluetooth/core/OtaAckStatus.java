/*
 * Acknowledgement statuses, each carrying an int code. Six statuses use codes 0 to 5, while
 * TIMEOUT and UNKNOWN use -1 and -2, outside that range.
 */
package ai.eltano.bluetooth.core;

public enum OtaAckStatus {

    COMPLETE(0x00),
    DISALLOW(0x01),
    UNKNOWN_CMD(0x02),
    PARAMETER_ERROR(0x03),
    BUSY(0x04),
    PROCESS_FAIL(0x05),
    TIMEOUT(-1),
    UNKNOWN(-2);

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static final OtaAckStatusCompanion Companion = new OtaAckStatusCompanion();

    private final int code;

    OtaAckStatus(int code) {
        this.code = code;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * True for exactly three statuses, COMPLETE, UNKNOWN_CMD and TIMEOUT, and false for the other
     * five.
     */
    public final boolean isProceed() {
        return this == COMPLETE || this == UNKNOWN_CMD || this == TIMEOUT;
    }
}
