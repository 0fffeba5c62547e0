/*
 * Maps the raw status byte of an IMU calibration result to success (0) or failure (1).
 */
package ai.eltano.bluetooth.core.model

/**
 * 工厂测试 IMU 校准状态
 */
enum class FactoryTestImuCalibrateStatus(val value: Byte) {
    SUCCESS(0),
    FAILURE(1);

    companion object {
        /**
         * Any other byte returns null.
         */
        fun fromValue(value: Byte): FactoryTestImuCalibrateStatus? {
            return entries.find { it.value == value }
        }
    }
}
