/*
 * Under recordingMutex, it stores a file id and frame duration as hints for resuming a scribe
 * recording, but only when no local recording is active. The event must be a SystemParam, because
 * it is cast in order to log whether the device state is paused.
 */
package ai.eltano.utils

import ai.eltano.bluetooth.core.model.ParsedEventData
import ai.eltano.bluetooth.core.model.RecordState
import ai.eltano.bluetooth.core.model.SystemParam
import kotlinx.coroutines.sync.withLock

/**
 * 恢复录音笔录音提示：本地未在录音时，记录恢复用的 fileId 与帧时长。
 */
internal class RestoreScribeHintTask(
    private val manager: SpeechRecordingManager,
    private val source: String,
    private val initialFileId: Long,
    private val initialFrameDurationMs: Long,
    private val initialEvent: ParsedEventData
) {
    suspend fun run() {
        manager.recordingMutex.withLock {
            // Returning here leaves any existing hints untouched, so an active session is never
            // overwritten.
            if (manager._isRecording.value) {
                ts.c_2.a.e("[scribe-restore] local already recording, skip hint set. reason=$source")
                return
            }

            manager.recoveredScribeFileIdHint = initialFileId
            // A non-positive duration falls back to 20 ms: both 0 and -5 become 20.
            val normalizedFrameDuration = if (initialFrameDurationMs > 0L) initialFrameDurationMs else 20L
            manager.recoveredScribeFrameDurationMsHint = normalizedFrameDuration
            ts.c_2.a.e(
                "[scribe-restore] 🔁 hint set: fileId=%d frameDurationMs=%d paused=%s reason=%s",
                initialFileId,
                normalizedFrameDuration,
                (initialEvent as SystemParam).recordState == RecordState.PAUSED,
                source
            )
        }
    }
}
