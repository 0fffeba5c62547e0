/*
 * Starts a microphone session under the manager's mutex; a start while already recording returns
 * without effect. It clears previous state, starts the keep-alive service and file recording, then
 * marks recording active and unpaused with zero accumulated time before starting the timer. On
 * failure it resets the flags and mode, reports the exception, and sends a localized message to
 * onError instead of rethrowing.
 */
package ai.eltano.utils

import ai.eltano.R
import kotlinx.coroutines.sync.withLock
import state.c_2

/**
 * 开始麦克风收音
 * 
 * @param manager 录音管理器
 * @param sessionType 会话类型
 */
suspend fun startMicRecording(manager: SpeechRecordingManager, sessionType: SessionType) {
    // The _isRecording check and the later set to true happen under the same lock, so two
    // concurrent callers cannot both pass the check.
    manager.recordingMutex.withLock {
        // 如果已经在录音，拒绝重复启动
        if (manager._isRecording.value) {
            // Returning from inside withLock still releases the mutex.
            return
        }
        
        // 清理之前的录音状态
        manager.cleanupPreviousRecordingState()
        
        // 重置 Scribe 取消标志
        manager.isScribeCancelled = false
        
        // 文件录音启动成功后才需要在失败时清理
        var fileRecordingStarted = false
        try {
            manager.currentRecordingMode = SpeechRecordingManager.RecordingMode.MICROPHONE
            
            manager.startKeepAliveService()
            
            // 开始文件录音
            manager.startFileRecording(sessionType) { _ ->
            }
            // If startFileRecording throws, this stays false and the catch below does not remove
            // the client or stop the recorder.
            fileRecordingStarted = true
            
            manager._isRecording.value = true
            manager._isPaused.value = false
            manager.accumulatedTime = 0
            
            // 启动录音计时器
            manager.startRecordingTimer()
            
        } catch (e: Exception) {
            // 失败时清理音频资源
            if (fileRecordingStarted) {
                try {
                    manager.audioProvider.removeClient()
                    manager.m4aAudioRecorder.stop()
                } catch (cleanupException: Exception) {
                    c_2.a.k(cleanupException, "清理录音资源失败")
                }
            }
            
            manager._isRecording.value = false
            manager._isPaused.value = false
            manager.currentRecordingMode = SpeechRecordingManager.RecordingMode.NONE
            c_2.a.d(e, "开始麦克风录音失败")
            
            // 上报监控异常
            manager.monitorClient.captureException(
                e, "speech.recording",
                mapOf("action" to "start_mic_recording")
            )
            
            // Preserve original exception information
            val userMessage = when (e.message) {
                // The string resource chosen depends on whether the exception has a message; a
                // null message is replaced by the unknown-error string.
                null -> manager.context.getString(R.string.recording_start_failed_unknown, e.message ?: manager.context.getString(R.string.unknown_error))
                else -> manager.context.getString(R.string.recording_start_failed, e.message ?: manager.context.getString(R.string.unknown_error))
            }
            // Nothing is rethrown, so callers learn of the failure only through onError, and not
            // at all when onError is null.
            manager.onError?.invoke(userMessage)
        }
    }
}
