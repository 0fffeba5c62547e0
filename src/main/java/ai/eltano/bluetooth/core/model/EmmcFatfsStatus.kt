/*
 * Maps the one-byte eMMC FatFS result code to a named status; fromValue returns null for any byte
 * not listed.
 */
package ai.eltano.bluetooth.core.model

/**
 * eMMC FatFS 状态
 */
enum class EmmcFatfsStatus(val value: Byte) {
    OK(0x00),
    CREATE_FILE_FAIL(0x01),
    WRITE_FILE_FAIL(0x02),
    OPEN_FILE_FAIL(0x03),
    READ_FILE_FAIL(0x04),
    FILE_VERIFY_FAIL(0x05),
    DELETE_FILE_FAIL(0x06);

    companion object {
        fun fromValue(value: Byte): EmmcFatfsStatus? {
            return entries.find { it.value == value }
        }
    }
}
