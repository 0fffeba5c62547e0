/*
 * Event for EVENT_RECORD_LOSS_DATA_INQUIRE that carries a file identifier and that file's total
 * frame count.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

data class RecordLossDataInquire(
    val fileIdentifier: Long,
    val totalFrameNum: Long,
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_RECORD_LOSS_DATA_INQUIRE
}
