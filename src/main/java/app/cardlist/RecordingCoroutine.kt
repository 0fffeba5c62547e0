/*
 * Extension functions on two view models. Three of them feed the recording-state, recording-time
 * and device-mark flows into a RecordingStateCollector with mode 0, 1 or 2, and one emits a
 * timeout event. The recognition start resets transcripts, errors and retry state, checks the
 * token expiry and obtains a client. It then opens streaming and launches the recognition flow in
 * scope.
 */
package app.cardlist

import android.os.SystemClock
import android.util.Log
import app.monitoring.reportException
import app.util.MmkvManager
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.g
import kotlinx.coroutines.launch

internal suspend fun RecordingViewModel.collectRecordingState() {
    recordingFlow.collect(RecordingStateCollector(this, mode = 0))
}

internal suspend fun RecordingViewModel.collectRecordingTime() {
    recordingTimeFlow.collect(RecordingStateCollector(this, mode = 1))
}

internal suspend fun RecordingViewModel.collectDeviceMarks() {
    recordingManager.deviceMarkEvents.collect(RecordingStateCollector(this, mode = 2))
}

internal suspend fun RecordingViewModel.emitTimeout() {
    _timeoutEvents.emit(Unit)
}

internal suspend fun GoogleSpeechToTextViewModel.startRealTimeRecognition() {
    // Guard against a double start: returns with only a warning if either listening or recording
    // is already true.
    if (listening.value || recording.value) {
        Log.w("GoogleCloudStreaming", "Recognition is already running.")
        return
    }

    clearTranscripts()
    mutableError.value = null

    try {
        startTime = SystemClock.elapsedRealtime()
        startPending.set(false)
        clientReady.set(false)
        retryCount.set(0)
        lastStopTime = 0L
        Log.d("GoogleCloudStreaming", "startRealTimeRecognition() called")

        if (!MmkvManager.initialized) {
            throw IllegalStateException(
                "MMKV is not initialized, call initialize() first."
            )
        }

        val tokenExpireTime = MMKV.mmkvWithID(MmkvManager.scopeKey("default"))
            .g(0L, "asr_token_expire_time")

        // An expiry at or before the current epoch milliseconds counts as expired, so an error is
        // set and the method returns before any client is requested.
        if (tokenExpireTime <= System.currentTimeMillis()) {
            Log.e("GoogleCloudStreaming", "ASR Token已过期或不存在，请先刷新Token")
            mutableError.value = "ASR Token已过期，请先刷新Token"
            return
        }

        needsRestart.set(false)
        val speechClient = obtainSpeechClient()
        // A null client ends the start silently here, without setting an error or calling
        // stopRecognition.
        if (speechClient == null) {
            return
        }

        var dt = SystemClock.elapsedRealtime() - startTime
        Log.d("GoogleCloudStreaming", "SpeechClient ready, dt=${dt}ms")
        startStreaming(speechClient)

        dt = SystemClock.elapsedRealtime() - startTime
        Log.d("GoogleCloudStreaming", "establishStreamingConnection done, dt=${dt}ms")
        recognitionJob = scope.launch {
            setupRecognitionFlow()
        }
    } catch (e: Exception) {
        Log.e("GoogleCloudStreaming", "Failed to start recognition", e)
        reportException(
            "action",
            "start_recognition",
            monitorClient,
            e,
            "speech.google_cloud",
        )
        mutableError.value = "启动失败: ${e.message}"
        // Any exception after the guard, including the MMKV initialization check, is reported
        // under start_recognition, shown as an error message and followed by stopRecognition.
        stopRecognition()
    }
}
