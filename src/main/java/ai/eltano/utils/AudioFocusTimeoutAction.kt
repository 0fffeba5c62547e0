/*
 * Waits one hour in the given coroutine, then stops the recording only if it is still paused by
 * audio focus loss and still recording, reporting the timeout to monitoring first.
 */
package ai.eltano.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import state.SharedState

/**
 * 音频焦点丢失后启动 1 小时计时，到期仍未恢复且仍在录音时自动停止录音并保存文件。
 */
internal class AudioFocusTimeoutAction(
    private val recordingManager: SpeechRecordingManager,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(3600000L)
        val rm = recordingManager
        // If either check fails, focus came back or recording ended during the wait, so nothing
        // happens.
        if (!rm.pausedByAudioFocus) return
        if (!rm._isRecording.value) return

        SharedState.DEFAULT_KEY.logWarning("AudioFocus LOSS: 1h 超时未恢复，自动停止录音并保存")
        rm.monitorClient.captureBusinessError(
            "recording.audiofocus_timeout",
            "AudioFocus lost for 1h, auto-stopping recording",
            mapOf(
                "mode" to rm.currentRecordingMode.name,
            )
        )
        rm.stopRecording(RecordingInterruptCallback(rm, 0))
    }
}
