/*
 * Event for EVENT_RECORD_LOSS_DATA_TRANSFER_COMPLETED that carries only the identifier of the file
 * it refers to.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

data class RecordLossDataTransferCompleted(
    val fileIdentifier: Long,
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_RECORD_LOSS_DATA_TRANSFER_COMPLETED
}
