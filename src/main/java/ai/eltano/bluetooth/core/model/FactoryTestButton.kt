/*
 * Event data that pairs a factory-test key index with that key's status, tagged
 * EVENT_FACTORY_TEST_BUTTON.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId

/**
 * 工厂测试按键
 */
data class FactoryTestButton(
    val keyIndex: FactoryTestKeyIndex,
    val keyStatus: FactoryTestKeyStatus
) : ParsedEventData {
    override fun getEventId(): EventId = EventId.EVENT_FACTORY_TEST_BUTTON
}
