/*
 * Stops the current recording while holding recordingMutex, delivers the result through onStopped
 * and then resets the manager's recording state. On the scribe path it calls stopScribeRecording
 * when the device is connected and a file id exists. On the microphone path it stops file
 * recording or reports empty values. With nothing recording it reports empty values at once.
 * Failures are logged, reported and turned into a message for onError, and onStopped still
 * receives empty values.
 */
package ai.eltano.utils

import ai.eltano.R
import ai.eltano.utils.SpeechRecordingManager.RecordingMode
import state.SharedState

internal suspend fun SpeechRecordingManager.stopRecordingCoroutine(onStopped: SpeechRecordingCallbackAdapter) {
    recordingMutex.lock()
    try {
        // Captured before the branches, because the disconnected scribe branch sets
        // currentRecordingMode to NONE.
        val mode = currentRecordingMode
        when (currentRecordingMode) {
            RecordingMode.SCRIBE -> {
                SharedState.DEFAULT_KEY.info("停止录音笔录音 currentScribeFileId=${currentScribeFileId}")
                val fid = currentScribeFileId
                // Read before the reset near the end sets the recording time to 0. A value of
                // 42000 here still reaches onStopped as the duration after the state drops to 0.
                val dur = _recordingTime.value
                if (bluetoothManager.isConnected() && fid != null) {
                    stopScribeRecording(onStopped = DurationAdjustingCallback(onStopped, dur, fid), onError = { code, message -> scribeCommandFailed("stop", code, message) })
                } else {
                    SharedState.DEFAULT_KEY.info("录音笔已断开连接，stop 瞬间把 pending fileId 交给上层建 placeholder")
                    currentScribeFileId = null
                    currentRecordingMode = RecordingMode.NONE
                    onStopped(null, dur, 0L, fid)
                }
            }
            RecordingMode.MICROPHONE -> {
                SharedState.DEFAULT_KEY.info("${currentRecordingMode.toString()} stopScribeRecording ${isFileRecordingEnabled()} ${currentRecordingFile?.absolutePath}")
                _isStopping.value = true
                _isRecording.value = false
                _isPaused.value = false
                if (isFileRecordingEnabled()) {
                    stopFileRecording(onStopped = onStopped)
                } else {
                    onStopped(null, 0L, 0L, null)
                }
            }
            RecordingMode.NONE -> {
                SharedState.DEFAULT_KEY.info("当前没有正在进行的录音")
                onStopped(null, 0L, 0L, null)
            }
        }
        // The data sink is finished only for the microphone and idle cases.
        if (mode != RecordingMode.SCRIBE) {
            finishRecordingDataSink()
        }
        updateServiceNotification("录音完成")
        abandonAudioFocus()
        _isRecording.value = false
        _isPaused.value = false
        accumulatedTime = 0L
        _recordingTime.value = 0L
    } catch (e: Exception) {
        SharedState.DEFAULT_KEY.error(e, "停止录音失败")
        monitorClient.captureException(e, "speech.recording", mapOf("action" to "stop_recording"))
        val errorMsg = if (context != null) {
            val resId = if (e.message != null) R.string.recording_stop_failed else R.string.recording_stop_failed_unknown
            context!!.getString(resId, e.message ?: context!!.getString(R.string.unknown_error))
        } else {
            "停止录音失败: ${e.message ?: "未知错误"}"
        }
        onError?.invoke(errorMsg)
        onStopped(null, 0L, 0L, null)
    } finally {
        // ✅ 确保无论成功、失败还是取消，都完全重置录音状态
        if (_isRecording.value) {
            _isRecording.value = false
        }
        _isPaused.value = false
        _isStopping.value = false
        // Unlocking in finally means a failed stop never leaves the mutex held for the next call.
        recordingMutex.unlock()
    }
    // ✅ 重置停止录音重试计数器
    stopRecordingRetryCount = 0
    // 取消任何待处理的停止录音任务
    stopRecordingJob?.cancel()
    // The catch above takes any Exception, so these resets run after both successful and failed
    // stops.
    stopRecordingJob = null
    stopKeepAliveService()
    // ✅ 重置录音开始时间戳
    recordingStartTime = 0L
}
