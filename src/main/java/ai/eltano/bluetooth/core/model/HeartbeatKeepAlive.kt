/*
 * Represents a heartbeat keep-alive event that carries no data beyond its event id.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

// 心跳保活事件的结构体
data class HeartbeatKeepAlive(
    val placeholder: Unit = Unit
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_HEARTBEAT_KEEP_ALIVE
}
