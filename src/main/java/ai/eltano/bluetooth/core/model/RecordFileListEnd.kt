package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * Record file list end.
 * @property fileCount File count
 */
data class RecordFileListEnd(val fileCount: Int) : ParsedEventData {
    /**
     * Body property, so it is excluded from generated equals, hashCode and toString.
     */
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_RECORD_FILE_LIST_END
}
