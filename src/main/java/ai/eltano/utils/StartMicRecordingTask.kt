/*
 * Starts a microphone recording under the manager's recording mutex and reports the outcome once
 * through initialCallback. The first phase selects microphone mode and starts the keep-alive
 * service and file recording. The second phase takes audio focus, marks recording active, zeroes
 * accumulated time and starts the timer. A failure in either phase resets the flags and mode,
 * reports false, logs and reports the exception, and passes a localized message to onError.
 */
package ai.eltano.utils

import ai.eltano.R
import kotlinx.coroutines.sync.withLock
import state.SharedState

class StartMicRecordingTask(
    private val manager: SpeechRecordingManager,
    private val initialCallback: (Boolean) -> Unit,
    private val sessionType: SessionType,
) {
    suspend fun start() {
        manager.recordingMutex.withLock {
            // A start while already recording reports false without changing state or calling
            // onError; initialCallback runs with the mutex still held.
            if (manager._isRecording.value) {
                initialCallback(false)
                return
            }

            manager.cleanupPreviousRecordingState()
            manager.isScribeCancelled = false

            var startError: Exception? = null
            try {
                val logger = SharedState.DEFAULT_KEY
                logger.debug("使用手机麦克风录音（不再根据蓝牙自动切换），sessionType=$sessionType")
                manager.currentRecordingMode = SpeechRecordingManager.RecordingMode.MICROPHONE
                manager.startKeepAliveService()
                logger.debug("录音状态已设置，开始时间: ${manager.recordingStartTime}")
                val callback = manager.createRecordingCallback()
                manager.startFileRecording(sessionType, callback)
            } catch (e: Exception) {
                startError = e
            }

            if (startError == null) {
                try {
                    manager.requestAudioFocus()

                    manager._isRecording.value = true
                    manager._isPaused.value = false
                    manager.accumulatedTime = 0
                    manager.startRecordingTimer()

                    initialCallback(true)
                    return
                } catch (e: Exception) {
                    startError = e
                    // A failure during this cleanup is only warned about, so the original start
                    // error is still the one reported.
                    try {
                        manager.audioProvider.release()
                        manager.m4aAudioRecorder.stop()
                    } catch (cleanupError: Exception) {
                        SharedState.DEFAULT_KEY.warn(cleanupError, "清理录音资源失败")
                    }
                }
            }

            // This point is reached only after a phase has failed; the elvis supplies the non-null
            // exception.
            val exception = startError ?: return

            manager._isRecording.value = false
            manager._isPaused.value = false
            manager.currentRecordingMode = SpeechRecordingManager.RecordingMode.NONE
            initialCallback(false)

            SharedState.DEFAULT_KEY.error(exception, "开始录音失败")
            manager.monitorClient.captureException(exception, "speech.recording", mapOf("action" to "start_recording"))

            // Notify UI of error
            val errorMessage = if (exception.message != null) {
                manager.context.getString(R.string.recording_start_failed, exception.message)
            } else {
                manager.context.getString(R.string.recording_start_failed_unknown, manager.context.getString(R.string.unknown_error))
            }
            manager.onError?.invoke(errorMessage)
        }
    }
}
