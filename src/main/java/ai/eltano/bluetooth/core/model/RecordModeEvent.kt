/*
 * Event for EVENT_RECORD_MODE that carries a RecordingMode value, not the RecordMode channel enum.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

data class RecordModeEvent(
    val mode: RecordingMode,
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_RECORD_MODE
}
