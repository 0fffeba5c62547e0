/*
 * Holds one frame of recorded audio, tagged with its file and frame index, as a parsed record-data
 * event, with equality and hashing written out so the audio bytes compare by content.
 */
package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * Record audio data.
 * @property fileIdentifier File identifier
 * @property frameIndex Frame index
 * @property frameStatus Frame status
 * @property recordData Audio data
 */
data class RecordDataEvent(
    val fileIdentifier: Long,
    val frameIndex: Long,
    val frameStatus: RecordFrameStatus,
    val recordData: ByteArray
) : ParsedEventData {
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_RECORD_DATA

    /**
     * A data class's generated equals compares arrays by reference, so contentEquals is what makes
     * events with identical bytes equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as RecordDataEvent
        return fileIdentifier == other.fileIdentifier &&
            frameIndex == other.frameIndex &&
            frameStatus == other.frameStatus &&
            recordData.contentEquals(other.recordData) &&
            eventId == other.eventId
    }

    /**
     * Uses contentHashCode to match equals, so equal events hash alike.
     */
    override fun hashCode(): Int {
        var result = fileIdentifier.hashCode()
        result = 31 * result + frameIndex.hashCode()
        result = 31 * result + frameStatus.hashCode()
        result = 31 * result + recordData.contentHashCode()
        result = 31 * result + eventId.hashCode()
        return result
    }
}
