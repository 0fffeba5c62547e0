/*
 * Clears Scribe recording state after the device disconnects. _isStopping is set for the whole run
 * and reset in finally, even on failure. State changes under recordingMutex only when a Scribe
 * file id is active. The keep-alive service, error callback and notification are handled after the
 * lock is released.
 */
package ai.eltano.utils

import ai.eltano.R
import kotlinx.coroutines.sync.withLock
import state.SharedState

/**
 * 处理 Scribe 设备断开后的本地录音状态回收。
 */
internal class ScribeDisconnectJob(
    private val recordingManager: SpeechRecordingManager
) {

    suspend fun run() {
        recordingManager._isStopping.value = true
        try {
            var notifyStop = false
            var stopReason: String? = null

            recordingManager.recordingMutex.withLock {
                // Both conditions are needed: with no file id there is nothing to clean.
                // currentRecordingMode itself is not changed here.
                if (recordingManager.currentRecordingMode == SpeechRecordingManager.RecordingMode.SCRIBE &&
                    recordingManager.currentScribeFileId != null
                ) {
                    SharedState.DEFAULT_KEY.info("录音笔断开连接，清理录音笔状态")

                    recordingManager.currentScribeFileId = null
                    recordingManager.clearPersistedScribeLiveRecording()

                    // The timer and counters are reset only if recording was live, and only then
                    // is the user told that the recording stopped.
                    if (recordingManager._isRecording.value) {
                        recordingManager.timerJob?.cancel()
                        recordingManager.timerJob = null
                        recordingManager._isRecording.value = false
                        recordingManager._isPaused.value = false
                        recordingManager.accumulatedTime = 0
                        recordingManager._recordingTime.value = 0

                        notifyStop = true
                        stopReason = recordingManager.context.getString(
                            R.string.scribe_disconnected_recording_stopped
                        )
                    }
                }
            }

            if (notifyStop) {
                recordingManager.stopKeepAliveService()
                stopReason?.let { recordingManager.onError?.invoke(it) }
                recordingManager.updateServiceNotification(
                    recordingManager.context.getString(R.string.scribe_disconnected)
                )
            }

            // Read outside the lock and only logged.
            if (recordingManager.currentRecordingMode == SpeechRecordingManager.RecordingMode.MICROPHONE) {
                SharedState.DEFAULT_KEY.info("当前是手机麦克风录音，设备断开不影响录音状态")
            }
        } finally {
            recordingManager._isStopping.value = false
        }
    }
}
