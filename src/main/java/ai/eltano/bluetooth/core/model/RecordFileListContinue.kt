package ai.eltano.bluetooth.core.model

import ai.eltano.bluetooth.core.protocol.BluetoothProtocol

/**
 * Record file list continue.
 * @property fileIdentifier File identifier
 * @property fileSizeBytes File size in bytes
 * @property recordFrameNum Record frame number
 * @property markCount Mark count
 * @property audioFormat Audio format
 * @property pcmParams PCM audio parameters (nullable)
 * @property opusParams Opus audio parameters (nullable)
 * @property isEncrypted Whether audio is encrypted
 */
data class RecordFileListContinue(
    val fileIdentifier: Long,
    val fileSizeBytes: Long,
    val recordFrameNum: Long,
    val markCount: Int,
    val audioFormat: RecordAudioFormat,
    val pcmParams: PcmAudioParams?,
    val opusParams: OpusAudioParams?,
    val isEncrypted: Boolean
) : ParsedEventData {
    /**
     * Fixed per class and declared outside the constructor, so copy cannot change it, and two
     * instances with equal constructor fields compare equal regardless of it.
     */
    override fun getEventId() = BluetoothProtocol.EventId.EVENT_RECORD_FILE_LIST_CONTINUE
}
