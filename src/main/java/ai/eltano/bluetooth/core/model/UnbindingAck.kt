/*
 * Event payload wrapping one unbinding status so handlers can recognise it through the shared
 * event-data interface.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * Payload of EVENT_UNBINDING_ACK.
 */
data class UnbindingAck(
    val status: UnbindingStatus,
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_UNBINDING_ACK
}
