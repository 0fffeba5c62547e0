package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * Record audio parameters.
 * @property fileIdentifier File identifier
 * @property audioFormat Audio format
 * @property pcmParams PCM audio parameters (nullable)
 * @property opusParams Opus audio parameters (nullable)
 * @property isEncrypted Whether audio is encrypted
 * @property currentRecordedFrameNum Current recorded audio frame number
 */
data class RecordAudioParam(
    val fileIdentifier: Long,
    val audioFormat: RecordAudioFormat,
    val pcmParams: PcmAudioParams?,
    val opusParams: OpusAudioParams?,
    val isEncrypted: Boolean,
    val currentRecordedFrameNum: Long = 0
) : ParsedEventData {
    /**
     * Declared in the body rather than the constructor, so it is fixed for this class and left out
     * of the generated equals, hashCode, toString and copy.
     */
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_RECORD_AUDIO_PARAM
}
