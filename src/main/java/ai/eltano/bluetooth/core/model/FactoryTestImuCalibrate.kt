/*
 * Wraps the outcome of a factory IMU calibration test as a parsed event, tagged with the IMU
 * calibrate event id.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * 工厂测试 - IMU 校准
 */
data class FactoryTestImuCalibrate(
    val status: FactoryTestImuCalibrateStatus
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_FACTORY_TEST_IMU_CALIBRATE
}
