package ai.eltano.utils

import ai.eltano.R
import kotlinx.coroutines.sync.withLock

/**
 * 取消录音
 * 
 * 取消当前录音会话，停止正在使用的录音器，清理资源，重置状态。
 */
/**
 * Cancel recording.
 * 
 * Cancels current recording session, stops the active recorder, cleans up resources, and resets state.
 */
internal suspend fun cancelRecordingTask(manager: SpeechRecordingManager) {
    // 设置停止状态，确保取消操作也能正确执行
    // Set stopping state
    // to ensure cancel operation also executes correctly
    manager._isStopping.value = true
    try {
        var shouldStopScribe = false
        var shouldStopFile = false
        
        // The decisions are captured under the lock, so the stop calls below run without holding
        // it.
        manager.recordingMutex.withLock {
            manager.timerJob?.cancel()
            manager.timerJob = null
            if (manager.currentRecordingMode == SpeechRecordingManager.RecordingMode.SCRIBE) {
                manager.isScribeCancelled = true
            }
            manager._isRecording.value = false
            manager._isPaused.value = false
            // 重置累计时间和 UI 显示（取消时立即重置为 0:00）
            // Reset accumulated time and UI display
            // (reset to 0:00 immediately when cancelling)
            manager.accumulatedTime = 0L
            manager._recordingTime.value = 0L
            
            // 根据录音模式停止录音（如果设备已连接且有笔记ID，停止录音笔录音；否则停止手机录音）
            // Stop recording based on
            // recording mode (if device is connected and has scribe ID, stop scribe recording;
            // otherwise stop phone recording)
            shouldStopScribe = manager.bluetoothManager.isConnected() && manager.currentScribeFileId != null
            // At most one recorder is stopped. The scribe takes precedence whenever it is
            // connected and has a file ID.
            shouldStopFile = !shouldStopScribe && manager.isFileRecordingEnabled()
        }
        manager.abandonAudioFocus()
        
        // The registry session ends before either recorder is stopped.
        manager.stopKeepAliveService()
        
        try {
            // 根据上面的判断决定停止哪个录音器
            // Decide which recorder to stop based on the checks above
            if (shouldStopScribe) {
                logOnDebug("取消录音笔录音")
                // The callbacks only log, so the stop result does not change any state here.
                manager.stopScribeRecording(callback = object : ScribeRecordingCallback {
                    override fun onSuccess(result: String?) {
                        logOnDebug("取消录音成功")
                    }

                    override fun onError(error: String) {
                        logOnDebug("取消录音失败: error=$error")
                    }
                })
            } else if (shouldStopFile) {
                logOnDebug("取消手机麦克风录音 isFileRecordingEnabled=${manager.isFileRecordingEnabled()}")
                manager.cancelFileRecording()
            }
            
            manager.updateServiceNotification(manager.context?.getString(R.string.recording_cancelled) ?: "录音已取消")
        } catch (e: Exception) {
            logError(e, "取消录音失败")
            // 上报异常到监控平台
            manager.monitorClient.captureException(
                throwable = e,
                tag = "speech.recording",
                tags = mapOf("action" to "cancel_recording")
            )
            val context = manager.context
            val errorMessage = if (context != null) {
                // Both message variants receive a format argument; when the message is null, the
                // unknown-error text is passed instead.
                val messageResId = if (e.message != null) {
                    R.string.recording_cancel_failed
                } else {
                    R.string.recording_cancel_failed_unknown
                }
                context.getString(messageResId, e.message ?: context.getString(R.string.unknown_error))
            } else {
                "取消录音失败: ${e.message ?: "未知错误"}"
            }
            manager.onError?.invoke(errorMessage)
        }
        // These fields are reset whether or not stopping succeeded.
        manager.stopRecordingRetryCount = 0
        manager.stopRecordingJob?.cancel()
        manager.stopRecordingJob = null
        manager.recordingStartTime = 0
        manager.currentScribeFileId = null
        manager.lastCompletedScribeFileId = null
    } finally {
        // This runs in finally so the stopping flag is cleared even if something above throws.
        manager._isStopping.value = false
    }
}
