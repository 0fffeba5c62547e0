/*
 * Holds an audio format name with optional sample, channel, frame and bit-width parameters.
 */
package recording

data class AudioMeta(
    val format: String,
    val sampleRate: Int?,
    val channelNum: Int?,
    val frameLength: Int?,
    val bitWidth: Int?,
    val expectedFrameNum: Long?
)
