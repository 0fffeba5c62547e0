package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * Record file invalid.
 * @property fileIdentifier File identifier
 */
data class RecordFileInvalid(val fileIdentifier: Long) : ParsedEventData {
    /**
     * Body property, so it is excluded from generated equals, hashCode and toString.
     */
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_RECORD_FILE_INVALID
}
