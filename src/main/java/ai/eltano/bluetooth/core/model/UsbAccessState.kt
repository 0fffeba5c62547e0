/*
 * Maps a USB access state byte to RESTRICTED or ALLOWED; unknown bytes give null from fromValue.
 */
package ai.eltano.bluetooth.core.model

/**
 * USB接入状态：0=Restricted，1=Allowed
 */
enum class UsbAccessState(val value: Byte) {
    RESTRICTED(0x00),
    ALLOWED(0x01);

    companion object {
        fun fromValue(value: Byte): UsbAccessState? {
            return UsbAccessState.entries.firstOrNull { it.value == value }
        }
    }
}
