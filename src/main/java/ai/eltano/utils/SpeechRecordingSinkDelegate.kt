/*
 * Adapts the SpeechRecordingManager to the Bluetooth RecordingDataSink interface by forwarding
 * calls to the manager's cachingSink, so storage, completeness, progress and retransmit state live
 * in that one sink. Two calls do extra work. onStart reports a business error to monitoring when
 * the file already needs a full retransmit once it is attached. onMark also hands the marks to the
 * manager to be cached as flags. The class keeps no state of its own beyond the manager reference.
 */
package ai.eltano.utils

import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.PcmAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import ai.eltano.bluetooth.core.model.RecordMarkDataEvent
import ai.eltano.bluetooth.core.recording.RecordingDataSink
import app.trace.BusinessError as BusinessErrorEvent

class SpeechRecordingSinkDelegate(
    val manager: SpeechRecordingManager,
) : RecordingDataSink {
    /**
     * A fixed true; unlike the other queries it is not read from cachingSink.
     */
    override fun notifiesRecordCompletedOnEnd(): Boolean = true

    override fun supportsOutOfOrderWrite(): Boolean = manager.cachingSink.supportsOutOfOrderWrite()

    override fun onAbortAll(reason: String?) = manager.cachingSink.onAbortAll(reason)

    override fun isCompleteAt(fileId: Long): Boolean = manager.cachingSink.isCompleteAt(fileId)

    override fun needsFullRetransmit(fileId: Long): Boolean = manager.cachingSink.needsFullRetransmit(fileId)

    override fun lossFramesAt(fileId: Long) = manager.cachingSink.lossFramesAt(fileId)

    override fun progressAt(fileId: Long): Float? = manager.cachingSink.progressAt(fileId)

    override fun isPlaceholderAt(
        fileId: Long,
        offset: Long,
    ): Boolean = manager.cachingSink.isPlaceholderAt(fileId, offset)

    override fun onPauseAll(reason: String?) = manager.cachingSink.onPauseAll(reason)

    override fun clearAllStoredFiles() = manager.cachingSink.clearAllStoredFiles()

    override fun onStart(
        fileId: Long,
        format: RecordAudioFormat,
        pcmParams: PcmAudioParams?,
        opusParams: OpusAudioParams?,
    ) {
        // cachingSink.onStart runs first, so the retransmit check below reads the sink's state for
        // this file after the attach.
        manager.cachingSink.onStart(fileId, format, pcmParams, opusParams)
        // 挂接时已需整体重传，上报文件损坏
        if (manager.cachingSink.needsFullRetransmit(fileId)) {
            // Only the file id and the format name vary in this event; every other attribute and
            // all tags are fixed strings, so reports for different files can be grouped by those
            // two values.
            manager.monitorClient.captureBusinessError(
                BusinessErrorEvent(
                    domain = "scribe.integrity",
                    stage = "scribe.recording.attach_corrupted",
                    attributes =
                        mapOf(
                            "file_id" to fileId.toString(),
                            "format" to format.name,
                            "trigger" to "wrapper_onstart",
                            "source" to "scribe",
                            "stage" to "sync",
                            "failure_reason" to "attach_corrupted",
                        ),
                    tags =
                        listOf(
                            "recording-lifecycle",
                            "scribe.integrity",
                            "sync",
                            "scribe",
                            "attach_corrupted",
                        ),
                ),
            )
        }
    }

    override fun onData(
        fileId: Long,
        offset: Long,
        bytes: ByteArray,
    ) = manager.cachingSink.onData(fileId, offset, bytes)

    override fun patchFrame(
        fileId: Long,
        offset: Long,
        bytes: ByteArray,
    ) = manager.cachingSink.patchFrame(fileId, offset, bytes)

    override fun onEnd(
        fileId: Long,
        reason: String?,
    ) {
        manager.cachingSink.onEnd(fileId, reason)
    }

    override fun onMark(
        fileId: Long,
        marks: List<RecordMarkDataEvent.Mark>,
    ) {
        // Marks go to cachingSink first and then to the manager's flag cache under the same file
        // id.
        manager.cachingSink.onMark(fileId, marks)
        manager.cacheDeviceMarksAsFlags(fileId, marks)
    }
}
