/*
 * Applies a recorder pause event for one file id to the shared SpeechRecordingManager.
 */
package ai.eltano.utils

import ai.eltano.R

import kotlinx.coroutines.CoroutineScope

import state.SharedState

class PausedEventHandler(
    private val manager: SpeechRecordingManager,
    private val fileId: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val recordingManager = manager
         val fileId = fileId
        if (recordingManager.currentScribeFileId != fileId) {
            // When the manager has no current file, the timer is still stopped and the paused
            // notification is shown, but _isPaused is left unchanged.
            if (recordingManager.currentScribeFileId == null) {
                SharedState.logger.info("收到录音笔暂停事件，但APP已清理状态: fileId=$fileId")
                recordingManager.timerJob?.cancel()
                recordingManager.timerJob = null
                val pauseNotification = recordingManager.context?.getString(R.string.recording_paused) ?: "录音已暂停"
                recordingManager.updateServiceNotification(pauseNotification)
                return
            }
            // A different, non-null current id means the event belongs to another recording, so
            // nothing changes.
            SharedState.logger.warn("收到暂停事件但fileId不匹配: 期望 ${recordingManager.currentScribeFileId}, 收到 $fileId")
            return
        }
        recordingManager._isPaused.value = true
        // accumulatedTime takes the elapsed time shown so far, before the timer job is cancelled.
        recordingManager.accumulatedTime = recordingManager._recordingTime.value
        recordingManager.timerJob?.cancel()
        recordingManager.timerJob = null
        val pauseNotification = recordingManager.context.getString(R.string.recording_paused)
        recordingManager.updateServiceNotification(pauseNotification)
        SharedState.logger.info("✅ APP已同步录音笔的暂停状态")
    }
}
