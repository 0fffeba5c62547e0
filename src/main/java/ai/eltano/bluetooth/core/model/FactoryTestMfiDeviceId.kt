/*
 * Carries the MFi device id reported by a factory test as a parsed event.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * 工厂测试 - MFi 设备 ID
 */
data class FactoryTestMfiDeviceId(
    val deviceId: Long
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_FACTORY_TEST_MFI_DEVICE_ID
}
