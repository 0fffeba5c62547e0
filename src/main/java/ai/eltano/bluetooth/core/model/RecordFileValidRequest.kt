package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * Record file valid request.
 * @property fileIdentifier Target record file identifier
 * @property fileSizeBytes Record file size in bytes
 * @property recordFrameNum Record frame number
 * @property markCount Mark count
 */
data class RecordFileValidRequest(
    val fileIdentifier: Long,
    val fileSizeBytes: Long,
    val recordFrameNum: Long,
    val markCount: Int
) : ParsedEventData {
    /**
     * Declared in the body, so copy cannot change it and generated equals and hashCode ignore it.
     */
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_RECORD_FILE_VALID_REQUEST
}
