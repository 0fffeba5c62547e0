/*
 * Wraps a decoded USB access flag as parsed event data tagged with the USB access event id.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/** USB接入状态事件 → 0:Not accessing,1:Accessing */
data class UsbAccessStateEvent(val flag: UsbAccessFlag) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_USB_ACCESS_STATE
}
