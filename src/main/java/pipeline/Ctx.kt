package pipeline

import ai.eltano.bluetooth.core.recording.OpusDecoder
import android.media.MediaCodec
import android.media.MediaMuxer

/**
 * Per-file state of the OPUS -> PCM -> AAC (M4A) pipeline of OpusToM4aRecordingDataSink: the Opus
 * decoder, the AAC encoder and the MP4 muxer, the audio shape, the running presentation time and the
 * muxer track once the encoder reported its output format.
 */
class Ctx(
    val decoder: OpusDecoder,
    val codec: MediaCodec,
    val muxer: MediaMuxer,
    val sampleRate: Int,
    val channelCount: Int,
) {
    /** Timestamp of the next PCM buffer fed to the encoder, in microseconds. */
    var presentationTimeUs: Long = 0L

    var trackIndex: Int = -1

    var muxerStarted: Boolean = false
}
