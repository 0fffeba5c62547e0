/*
 * Maps a USB access flag byte to an enum; fromValue returns null when no entry matches the byte.
 */
package ai.eltano.bluetooth.core.model

/**
 * USB接入标志：0=Not accessing，1=Accessing
 */
enum class UsbAccessFlag(val value: Byte) {
    NOT_ACCESSING(0x00),
    ACCESSING(0x01);

    companion object {
        fun fromValue(value: Byte): UsbAccessFlag? {
            return UsbAccessFlag.entries.firstOrNull { it.value == value }
        }
    }
}
