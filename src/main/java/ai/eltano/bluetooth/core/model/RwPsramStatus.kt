/*
 * Maps a one-byte status code to OK or ERROR; any other byte gives null.
 */
package ai.eltano.bluetooth.core.model

enum class RwPsramStatus(val value: Byte) {
    OK(0x00),
    ERROR(0x01);

    companion object {
        fun fromValue(value: Byte): RwPsramStatus? {
            return entries.find { it.value == value }
        }
    }
}
