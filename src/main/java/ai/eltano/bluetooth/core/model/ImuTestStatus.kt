/*
 * Maps the IMU status byte to an enum; fromValue returns null for any byte other than 0x00 or
 * 0x01.
 */
package ai.eltano.bluetooth.core.model

/**
 * IMU测试状态枚举
 */
enum class ImuTestStatus(val value: Byte) {
    SUCCESS(0x00),
    FAILURE(0x01);

    companion object {
        /**
         * 根据字节值获取对应的ImuTestStatus枚举值
         * @param value 枚举值
         * @return 对应的ImuTestStatus枚举，如果找不到则返回null
         */
        fun fromValue(value: Byte): ImuTestStatus? {
            return entries.find { it.value == value }
        }
    }
}
