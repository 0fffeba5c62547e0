/*
 * Event for EVENT_RECORD_PAUSE that carries the identifier of the file it refers to.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

data class RecordPause(
    val fileIdentifier: Long,
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_RECORD_PAUSE
}
