/*
 * Event payload holding the device's free storage in kilobytes, recognisable through the shared
 * event-data interface.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/** Payload of EVENT_STORGE_FREE_SIZE. **/
data class StorgeFreeSize(
    val freeSizeKBytes: Long,
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_STORGE_FREE_SIZE
}
