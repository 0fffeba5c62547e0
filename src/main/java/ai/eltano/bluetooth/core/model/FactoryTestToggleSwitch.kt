/*
 * Pairs a toggle switch index with its level as one parsed factory test event, so both decoded
 * values travel together.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * 工厂测试 - 拨动开关状态
 */
data class FactoryTestToggleSwitch(
    val index: FactoryTestToggleIndex,
    val level: FactoryTestToggleLevel
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_FACTORY_TEST_TOGGLE_SWITCH
}
