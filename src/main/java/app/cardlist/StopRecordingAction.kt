/*
 * The stop callback emits a timestamp and then takes one of three paths. In scribe mode without a
 * fileId, the attachment is queued. A non-scribe file with positive size and a duration of at
 * least one second is uploaded on the IO dispatcher. Shorter or empty results are reported instead
 * of uploaded.
 */
package app.cardlist

import ai.eltano.service.model.UploadTaskType
import app.mapping.ScribeAttachment
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import state.SharedState

/**
 * 停止录音后的上传回调
 */
internal class StopRecordingAction(
    private val capturedImages: List<*>,
    private val flags: List<*>,
    private val recorder: RecordingViewModel,
    private val scribeMode: Boolean,
    private val fileId: Long?,
    private val scribeAttachment: ScribeAttachment
) : (File?, Long, Long, Long?) -> Unit {

    override fun invoke(file: File?, duration: Long, size: Long, extra: Long?) {
        try {
            SharedState.getLogger().info("stopAndUploadListenTogether stopRecording file=%s capturedImages=%d flags=%d", file?.getAbsolutePath(), capturedImages.size, flags.size)
            recorder.viewModelScope.launch { TimestampEmitter(0, recorder, duration).emit() }

            if (scribeMode) {
                if (fileId == null) {
                    val store = recorder.pendingAttachmentStore
                    // Appends while holding store.lock; scribe mode with a non-null fileId does
                    // nothing further here.
                    synchronized(store.lock) {
                        store.pendingQueue.addLast(scribeAttachment)
                        Unit
                    }
                    SharedState.getLogger().info("stopAndUploadListenTogether: cached scribe attachment without fileId images=${capturedImages.size} flags=${flags.size}")
                }
            } else if (file != null && size > 0 && duration > 0) {
                // For example, a present file with size 2048 and duration 800 passes the outer
                // check but is reported as too short, not uploaded.
                if (duration < 1000) {
                    recorder.reportRecordingTooShort(UploadTaskType.CREATE_CARD_TOGETHER, duration, size)
                    SharedState.getLogger().warn("stopAndUploadListenTogether: invalid recording result file=$file duration=$duration size=$size")
                } else {
                    // Uses the manager's start time when it is positive, else estimates it as now
                    // minus duration; for example, now 10000 and duration 4000 gives 6000.
                    val recordingStartTime =
                        recorder.recordingManager.recordingStartTime.takeIf { it > 0L }
                            ?: (System.currentTimeMillis() - duration)
                    recorder.viewModelScope.launch(Dispatchers.IO) { UploadSegmentsCoroutine(file, duration, flags, capturedImages, recordingStartTime, recorder).invokeSuspend() }
                }
            } else {
                recorder.reportInvalidStopResult(UploadTaskType.CREATE_CARD_TOGETHER, duration, file, size)
                SharedState.getLogger().warn("stopAndUploadListenTogether: invalid recording result file=$file duration=$duration size=$size")
            }
        } finally {
            // Cleared in finally, so a thrown exception cannot leave the stopping flag set.
            recorder.isStopping.set(false)
        }
    }
}
