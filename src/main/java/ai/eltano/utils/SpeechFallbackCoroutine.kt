/*
 * Handles a failed scribe recording. The manager classifies the error code and message, and this
 * either only reports the error or resets the scribe recording state and starts phone-microphone
 * file recording with the last session type. If that fallback throws, the error is captured and
 * reported and the audio provider is released. Any other exception is sent to the monitor client
 * and reported through onError.
 */
package ai.eltano.utils

import ai.eltano.R
import state.c_2

/**
 * 录音笔录音失败后的处理：根据错误类型决定只提示错误，还是回退到手机麦克风录音
 */
suspend fun speechFallbackCoroutine(
    errorMessage: String,
    manager: SpeechRecordingManager,
    errorCode: Int
) {
    try {
        val logger = c_2.a
        logger.j("录音笔录音失败，尝试回退到手机麦克风录音: $errorMessage")
        val (errorType, shouldFallback) = manager.analyzeScribeError(errorCode, errorMessage)
        // Without a fallback only the timer is stopped, and the recording and paused flags keep
        // their values.
        if (!shouldFallback) {
            logger.j("错误类型 $errorType 不应该回退，只显示错误信息")
            manager.onError?.invoke(errorMessage)
            manager.updateServiceNotification(manager.context.getString(R.string.scribe_operation_failed))
            manager.timerJob?.cancel()
            manager.timerJob = null
            return
        }

        // 重置录音笔的录音状态
        manager.timerJob?.cancel()
        // The scribe file ID, the flags and both time counters are cleared so that the phone
        // recording's elapsed time starts at 0.
        manager.timerJob = null
        manager.currentScribeFileId = null
        manager._isRecording.value = false
        manager._isPaused.value = false
        manager.accumulatedTime = 0L
        manager._recordingTime.value = 0L

        try {
            logger.b("尝试启动手机麦克风录音作为回退方案")
            manager.cleanupPreviousRecordingState()
            // The start callback only refreshes the notification, and its argument is ignored.
            manager.startFileRecording(manager.lastSessionType) { _ ->
                manager.updateServiceNotification(manager.context.getString(R.string.preparing_to_record))
            }
            c_2.a.b("成功回退到手机麦克风录音")
        } catch (e: Exception) {
            c_2.a.d(e, "手机麦克风录音回退也失败")
            manager.monitorClient.captureException(
                e,
                "speech.recording",
                mapOf("action" to "mic_fallback_failed")
            )
            val message = manager.context.getString(R.string.recording_unavailable_mic_failed, errorMessage)
            manager.onError?.invoke(message)
            manager.updateServiceNotification(manager.context.getString(R.string.recording_failed))
            // The audio provider is released only when the microphone fallback itself throws.
            manager.audioProvider.release()
        }
    } catch (e: Exception) {
        c_2.a.d(e, "处理录音笔失败时发生异常")
        manager.monitorClient.captureException(
            e,
            "speech.recording",
            mapOf("action" to "handle_scribe_failure")
        )
        // The format string is chosen by whether the exception has a message, and the literal text
        // is used only if this expression yields null.
        val message = manager.context?.getString(
            if (e.message != null) R.string.recording_system_error else R.string.recording_system_error_unknown,
            e.message ?: manager.context.getString(R.string.unknown_error)
        ) ?: "录音系统错误: ${e.message ?: "未知错误"}"
        manager.onError?.invoke(message)
    }
}
