package ai.eltano.bluetooth.core.recording

import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.PcmAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import ai.eltano.bluetooth.core.model.RecordMarkDataEvent

/**
 * Where the audio frames of a Scribe recording file go while it is transferred: [onStart] opens the
 * file, [onData] writes the frame at an offset, [onEnd] closes it. A sink that can take frames out of
 * order, tell missing frames or keep files for a later resume says so through the other members; the
 * defaults describe a plain streaming sink (in-order writes, nothing kept).
 */
interface RecordingDataSink {
    fun onStart(fileId: Long, format: RecordAudioFormat, pcmParams: PcmAudioParams?, opusParams: OpusAudioParams?)

    fun onData(fileId: Long, offset: Long, bytes: ByteArray)

    fun onEnd(fileId: Long, reason: String?)

    /** Drops every open file (link lost, sync cancelled). */
    fun onAbortAll(reason: String?)

    /** Rewrites the frame at [offset] (a retransmitted lost frame); a streaming sink appends it. */
    fun patchFrame(fileId: Long, offset: Long, bytes: ByteArray) = onData(fileId, offset, bytes)

    /** Device marks (flags: points and segments in ms) set during the recording. */
    fun onMark(fileId: Long, marks: List<RecordMarkDataEvent.Mark>) = Unit

    /** Open files are paused, not dropped (the transfer resumes later); a streaming sink drops them. */
    fun onPauseAll(reason: String?) = onAbortAll(reason)

    fun clearAllStoredFiles() = Unit

    fun notifiesRecordCompletedOnEnd(): Boolean = false

    fun supportsOutOfOrderWrite(): Boolean = false

    fun isCompleteAt(fileId: Long): Boolean = false

    fun needsFullRetransmit(fileId: Long): Boolean = false

    /** Offsets of the frames still missing from [fileId]. */
    fun lossFramesAt(fileId: Long): List<Long> = emptyList()

    /** Share of [fileId] received so far (0..1), null when unknown. */
    fun progressAt(fileId: Long): Float? = null

    fun isPlaceholderAt(fileId: Long, offset: Long): Boolean = false
}
