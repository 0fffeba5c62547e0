/*
 * Event data that carries a factory-test Bluetooth MAC as a string, for EVENT_FACTORY_TEST_BT_MAC.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId

/**
 * 工厂测试蓝牙MAC地址
 */
data class FactoryTestBtMac(val mac: String) : ParsedEventData {
    override fun getEventId(): EventId = EventId.EVENT_FACTORY_TEST_BT_MAC

}
