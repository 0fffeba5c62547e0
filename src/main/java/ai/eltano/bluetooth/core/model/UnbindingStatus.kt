/*
 * Maps an unbinding status byte to an enum; fromValue returns null for bytes other than 0 and 1.
 */
package ai.eltano.bluetooth.core.model

/**
 * 解绑状态：0=unbinding failed，1=unbinding successful
 */
enum class UnbindingStatus(val value: Byte) {
    FAILED(0x00),
    SUCCESS(0x01);

    companion object {
        fun fromValue(value: Byte): UnbindingStatus? {
            return UnbindingStatus.entries.firstOrNull { it.value == value }
        }
    }
}
