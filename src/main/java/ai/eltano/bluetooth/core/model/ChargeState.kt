/*
 * Maps a one-byte charge code 0x00–0x03 to a state; fromValue returns null for any other byte,
 * such as 0x04.
 */
package ai.eltano.bluetooth.core.model

/**
 * 充电状态
 */
enum class ChargeState(val value: Byte) {
    /** 充电中 */
    CHARGING(0x00),

    /** 充电完成 */
    CHARGED(0x01),

    /** 错误 */
    CHARGE_ERROR(0x02),

    /** 未充电 */
    NOT_CHARGING(0x03);

    companion object {
        fun fromValue(value: Byte): ChargeState? {
            return entries.find { it.value == value }
        }
    }
}
