/*
 * Carries the result of a factory PSRAM read/write test, as an RwPsramStatus, in a parsed event.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * 工厂测试 - PSRAM 读写
 */
data class FactoryTestRwPsram(
    val status: RwPsramStatus
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_FACTORY_TEST_RW_PSRAM
}
