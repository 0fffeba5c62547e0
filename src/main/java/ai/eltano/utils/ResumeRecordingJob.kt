/*
 * Resumes a paused recording on the SpeechRecordingManager passed in. It first restarts the timing
 * under the manager's recording mutex and takes audio focus in microphone mode. It then continues
 * either the device (scribe) recording or the phone microphone recording, and refreshes the
 * service notification. Any exception from the resume steps is logged, reported to monitoring and
 * passed to onError instead of being thrown.
 */
package ai.eltano.utils

import ai.eltano.R
import kotlinx.coroutines.sync.withLock
import state.SharedState
import app.monitoring.reportException

suspend fun resumeRecording(manager: SpeechRecordingManager) {
    // The start time and the timer are changed while holding recordingMutex, so other code that
    // takes the same lock never sees one updated without the other.
    manager.recordingMutex.withLock {
        manager.recordingStartTime = System.currentTimeMillis()
        manager.startRecordingTimer()
    }

    if (manager.currentRecordingMode == SpeechRecordingManager.RecordingMode.MICROPHONE) {
        manager.requestAudioFocus()
    }

    try {
        when {
            // The device path needs both a live connection and a scribe file id; a file id without
            // a connection falls to the else branch and is rejected there.
            manager.bluetoothManager.isConnected() && manager.currentScribeFileId != null -> {
                SharedState.DEFAULT_KEY.debug("恢复录音笔录音")
                manager.resumeScribeRecording()
            }
            else -> {
                SharedState.DEFAULT_KEY.debug("恢复手机麦克风录音")
                if (manager.currentScribeFileId != null) {
                    SharedState.DEFAULT_KEY.debug("录音笔连接断开，无法恢复录音笔录音")
                    // Clearing the id means a later resume call skips this rejection and goes
                    // straight to the microphone path.
                    manager.currentScribeFileId = null
                    manager.onError?.invoke(
                        manager.context?.getString(R.string.scribe_disconnected_cannot_resume)
                            ?: "录音笔连接已断开，无法恢复录音"
                    )
                    // 录音笔已断开时不更新通知
                    return
                } else {
                    if (manager.isFileRecordingEnabled()) {
                        val recorder = manager.m4aAudioRecorder
                        // Only a recorder that is still running has its stop request cleared, so
                        // it keeps appending to the same m4a output.
                        if (recorder.recording.get()) {
                            recorder.stopRequested.set(false)
                        }
                        SharedState.DEFAULT_KEY.debug("恢复手机麦克风录音：继续写入 m4a")
                    }
                }
            }
        }
        manager.updateServiceNotification(
            manager.context?.getString(R.string.recording_resumed) ?: "录音已恢复"
        )
    } catch (e: Exception) {
        SharedState.DEFAULT_KEY.exception(e, "恢复录音失败")
        reportException("action", "resume_mic_recording", manager.monitorClient, e, "speech.recording")
        // With an exception message, recording_resume_failed is formatted with that message; with
        // none, the unknown-failure string gets the unknown_error text as its argument; without a
        // context a fixed fallback text is built.
        val errorMsg = manager.context?.let { ctx ->
            ctx.getString(
                if (e.message != null) R.string.recording_resume_failed else R.string.recording_resume_failed_unknown,
                e.message ?: ctx.getString(R.string.unknown_error),
            )
        } ?: "恢复录音失败: ${e.message ?: "未知错误"}"
        manager.onError?.invoke(errorMsg)
    }
}
