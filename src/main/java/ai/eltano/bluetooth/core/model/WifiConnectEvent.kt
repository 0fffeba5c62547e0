/*
 * Wraps a decoded Wi‑Fi connect result as parsed event data tagged with the Wi‑Fi connect event
 * id.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/** Wi‑Fi 连接状态事件 → 0:failed,1:success */
data class WifiConnectEvent(val result: WifiConnectResult) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_WIFI_CONNECT
}
