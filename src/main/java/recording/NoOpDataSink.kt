/*
 * Implements RecordingDataSink with four overrides that each return Unit and do nothing. Any
 * start, data, end or abort event passed to this sink is discarded.
 */
package recording

import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.PcmAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import ai.eltano.bluetooth.core.recording.RecordingDataSink

/** no-op 数据接收器 */
object NoOpDataSink : RecordingDataSink {
    override fun onStart(timestamp: Long, recordAudioFormat: RecordAudioFormat, pcmParams: PcmAudioParams?, opusParams: OpusAudioParams?) = Unit
    override fun onData(frameIndex: Long, timestamp: Long, bytes: ByteArray) = Unit
    override fun onEnd(frameNumber: Long, errorMessage: String?) = Unit
    override fun onAbortAll(reason: String?) = Unit
}
