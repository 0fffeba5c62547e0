/*
 * Decodes a 29-byte little-endian IMU factory-test payload into an immutable record tagged with
 * the factory-test IMU event id, and formats it as a one-line summary. fromBytes checks the length
 * first, maps the first byte through ImuTestStatus.fromValue, then reads seven floats in a fixed
 * order. Every rejection is logged through SharedState.logger and returns null instead of
 * throwing.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId
import java.nio.ByteBuffer
import java.nio.ByteOrder
import state.SharedState

/**
 * IMU测试数据结构体
 *
 * 表示每一个独立的IMU数据包。
 *
 * 数据包结构:
 * - status: IMU状态，示当前数据是否有效。
 * - accX, accY, accZ: 加速度计X, Y, Z轴的测量值。
 * - gyroX, gyroY, gyroZ: 陀螺仪X, Y, Z轴的测量值。
 * - temperature: IMU的温度。
 */
data class ImuTestData(
    // IMU状态
    val status: ImuTestStatus,

    // 加速度计数据
    val accX: Float,
    val accY: Float,
    val accZ: Float,

    // 陀螺仪数据
    val gyroX: Float,
    val gyroY: Float,
    val gyroZ: Float,

    // 温度
    val temperature: Float
) : ParsedEventData {
    override fun getEventId(): EventId = EventId.EVENT_FACTORY_TEST_IMU_DATA

    companion object {
        /**
         * Bytes beyond the 29th are ignored, because only one status byte and seven floats are
         * ever read.
         */
        private const val EXPECTED_DATA_LENGTH = 29 // 1字节status + 7个float × 4字节 = 29字节

        /**
         * 从字节数据解析IMU测试数据
         *
         * @param data 来自蓝牙的字节数组
         * @return ImuTestData对象，如果解析失败则返回null
         */
        fun fromBytes(data: ByteArray): ImuTestData? {
            // Checking length before reading means the eight reads below consume exactly 29 bytes
            // and cannot run past the end of a passing array.
            if (data.size < EXPECTED_DATA_LENGTH) {
                SharedState.logger.logError("IMU数据长度不足，期望${EXPECTED_DATA_LENGTH}字节，实际${data.size}字节")
                return null
            }

            // With little-endian order, the bytes 00 00 80 3F at offsets 1 to 4 read as accX =
            // 1.0f.
            val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)

            return try {
                // 读取状态字节
                val statusValue = buffer.get()
                val status = ImuTestStatus.fromValue(statusValue)
                if (status == null) {
                    // A byte such as 0x02 matches no status, and this return leaves fromBytes from
                    // inside the try with null.
                    SharedState.logger.logError("未知的IMU状态值: 0x%02X", statusValue)
                    return null
                }

                // A FAILURE status still yields a full record with whatever floats follow, so
                // callers must check status themselves.
                if (status == ImuTestStatus.FAILURE) {
                    SharedState.logger.logWarning("IMU数据状态为失败，后续数据可能无效。")
                    // 继续解析
                }

                // 读取数据字段
                val accX = buffer.float
                val accY = buffer.float
                val accZ = buffer.float
                val gyroX = buffer.float
                val gyroY = buffer.float
                val gyroZ = buffer.float
                val temperature = buffer.float

                ImuTestData(
                    status = status,
                    accX = accX,
                    accY = accY,
                    accZ = accZ,
                    gyroX = gyroX,
                    gyroY = gyroY,
                    gyroZ = gyroZ,
                    temperature = temperature
                )
            } catch (e: Exception) {
                SharedState.logger.logException(e, "解析IMU数据时发生错误")
                null
            }
        }
    }

    /**
     * 获取数据摘要
     */
    fun getSummary(): String {
        // String.format uses the default locale, so some locales print commas as decimal
        // separators.
        return String.format(
            "Status: %s, Acc(x:%.2f, y:%.2f, z:%.2f), Gyro(x:%.2f, y:%.2f, z:%.2f), Temp:%.2f°C",
            status.name, accX, accY, accZ, gyroX, gyroY, gyroZ, temperature
        )
    }
}
