/*
 * Pauses a recording in two phases. Under recordingMutex it cancels the timer and adds the elapsed
 * span to the accumulated time. After releasing the lock, it pauses either the scribe device or
 * the phone microphone path and then updates the service notification. Any Exception from that
 * second phase is logged, reported, turned into a localized message and passed to onError.
 */
package ai.eltano.utils

import ai.eltano.R
import kotlinx.coroutines.sync.withLock
import app.monitoring.reportException

/**
 * 暂停录音：停止计时并累计录音时长，再暂停录音笔或手机麦克风录音，最后更新服务通知。
 */
internal class PauseRecordingTask(
    private val manager: SpeechRecordingManager
) {
    suspend fun run() {
        manager.recordingMutex.withLock {
            // 暂停计时
            manager.timerJob?.cancel()
            manager.timerJob = null

            // 记录时间计算
            val currentTime = System.currentTimeMillis()
            // recordingStartTime is not reset here, so with start 1000, now 4000 and accumulated
            // 2000, the total becomes 5000.
            manager.accumulatedTime += (currentTime - manager.recordingStartTime)
            manager._recordingTime.value = manager.accumulatedTime
        }

        try {
            // The scribe path needs both a live Bluetooth connection and a current file id; if
            // either is missing, the phone path runs.
            if (manager.bluetoothManager.isConnected() && manager.currentScribeFileId != null) {
                ts.c_2.a.b("暂停录音笔录音")
                manager.pauseScribeRecording()
            } else {
                ts.c_2.a.b("暂停手机麦克风录音")
                if (manager.isFileRecordingEnabled()) {
                    val recorder = manager.m4aAudioRecorder
                    // The paused flag is set only while the recorder reports it is recording.
                    if (recorder.isRecording.get()) {
                        recorder.isPaused.set(true)
                    }
                    ts.c_2.a.b("暂停手机麦克风录音：暂停写入 m4a")
                }

                // On the phone path, a leftover file id means the scribe link dropped, so it is
                // cleared.
                if (manager.currentScribeFileId != null) {
                    ts.c_2.a.b("录音笔连接断开，清理录音笔状态")
                    manager.currentScribeFileId = null
                }
            }
            val pausedText = manager.context?.getString(R.string.recording_paused) ?: "录音已暂停"
            manager.updateServiceNotification(pausedText)
        } catch (exception: Exception) {
            ts.c_2.a.d(exception, "暂停录音失败")
            reportException("action", "pause_mic_recording", manager.monitorClient, exception, "speech.recording")
            // A non-null message picks the formatted failure string, and a null message picks the
            // unknown variant filled with the unknown_error text; without a context, a fixed
            // fallback text is used.
            val errorMessage = manager.context?.let { ctx ->
                val messageRes = if (exception.message != null) {
                    R.string.recording_pause_failed
                } else {
                    R.string.recording_pause_failed_unknown
                }
                val errorMsg = exception.message ?: ctx.getString(R.string.unknown_error)
                ctx.getString(messageRes, errorMsg) ?: ("暂停录音失败: ${exception.message ?: "未知错误"}")
            } ?: "暂停录音失败: ${exception.message ?: "未知错误"}"
            manager.onError?.invoke(errorMessage)
        }
    }
}
