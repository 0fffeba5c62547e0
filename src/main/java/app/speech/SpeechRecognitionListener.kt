/*
 * Turns Android speech recognizer callbacks into the manager's listening, stopping, volume, error,
 * partial and final text state. Final results are appended to the text gathered so far. Partial
 * results are shown only while listening or stopping. Errors clear both flags. When stopping is
 * set, end of speech keeps listening true, so onResults or onError end the session.
 */
package app.speech

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import android.util.Log
import app.logging.AppLog

/**
 * Holds no state of its own; each callback writes to viewModel's state holders.
 */
internal class SpeechRecognitionListener(val viewModel: SpeechRecognizerManager) :
    RecognitionListener {

    /**
     * A new session clears any error left by the previous one.
     */
    override fun onReadyForSpeech(params: Bundle?) {
        viewModel.listeningState.value = true
        viewModel.errorState.value = null
        Log.d("SpeechAndroidUtils", "Ready for speech")
    }

    override fun onBeginningOfSpeech() {
        Log.d("SpeechAndroidUtils", "Beginning of speech detected")
    }

    override fun onRmsChanged(rmsdB: Float) {
        // Shifts by 10 and clamps to 0..10: -2 dB gives 8, -15 dB gives 0 and 3 dB gives 10.
        val volumeLevel = (rmsdB + 10f).coerceIn(0f, 10f)
        viewModel.volumeState.value = volumeLevel
        // Only positive readings are logged, which keeps quiet input out of the log.
        if (rmsdB > 0) {
            Log.d("SpeechAndroidUtils", "🎤 Audio level: $rmsdB dB (volume: $volumeLevel/10)")
        }
    }

    override fun onBufferReceived(buffer: ByteArray?) {
        AppLog.tree.debug("Audio buffer received: ${buffer?.size} bytes")
    }

    override fun onEndOfSpeech() {
        Log.d("SpeechAndroidUtils", "End of speech detected.")
        // In Long Press mode listeningState is left as is here;
        // onResults/onError do the final cleanup.
        if (viewModel.stoppingState.value) {
            AppLog.tree.debug(
                "Long press mode: End of speech detected, waiting for results..."
            )
            return
        }

        // In other modes, end of speech means we are no longer listening.
        AppLog.tree.debug("Reporting that listening has stopped.")
        viewModel.listeningState.value = false
    }

    /**
     * Codes without a case fall to the generic message that shows the number. The chosen text
     * becomes errorState, and code 12 also logs a warning.
     */
    override fun onError(error: Int) {
        val message = when (error) {
            SpeechRecognizer.ERROR_AUDIO -> "音频录制错误"
            SpeechRecognizer.ERROR_CLIENT -> "客户端错误 (Code: 5)"
            SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "权限不足"
            SpeechRecognizer.ERROR_NETWORK -> "网络错误"
            SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "网络超时"
            SpeechRecognizer.ERROR_SERVER -> "服务器错误 (Code: 4)"
            SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "说话超时，请重新尝试"
            SpeechRecognizer.ERROR_NO_MATCH -> "未检测到语音，请确保麦克风正常工作并尝试重新说话"
            SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "语音服务正忙 (Code: 8)"
            12 -> {
                Log.w("SpeechAndroidUtils", "语言不支持 (Code: 12)，当前语言可能不被设备支持")
                "当前语言可能不被设备支持，请尝试切换到其他语言或检查设备语言设置"
            }

            else -> "未知错误 (Code: $error)"
        }
        Log.e("SpeechAndroidUtils", "Speech recognition error: $message (Code: $error)")
        viewModel.errorState.value = message
        viewModel.listeningState.value = false
        viewModel.stoppingState.value = false // Reset on error
    }

    override fun onResults(results: Bundle?) {
        val log = AppLog.tree
        log.debug("onResults")
        // Volume drops to 0 as the session ends.
        viewModel.volumeState.value = 0f

        val matches = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        // Only the top match is used.
        if (matches?.isNotEmpty() == true) {
            val newChunk = matches[0]
            val currentText = viewModel.textState.value
            // Example: gathered "hello" and chunk "world" give "hello world". A blank chunk gives
            // "hello " and trim cuts it back to "hello".
            val newText = if (currentText.isNotEmpty()) {
                "$currentText $newChunk".trim()
            } else {
                newChunk
            }
            viewModel.textState.value = newText
            viewModel.resultState.value = newText
            viewModel.partialState.value = null // Clear partial when a final result arrives
            log.debug("Final chunk received. New accumulated result: '$newText'")
        } else {
            log.warn("No recognition results in bundle.")
        }

        // This is the end of a recognition session.
        viewModel.listeningState.value = false
    }

    override fun onPartialResults(partialResults: Bundle?) {
        val isInActiveMode =
            viewModel.stoppingState.value || viewModel.listeningState.value

        // Partials that arrive after the session has ended are dropped.
        if (!isInActiveMode) return

        val matches = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        // A null or empty list leaves the previous partial text shown.
        if (!matches.isNullOrEmpty()) {
            val partialText = matches[0]
            viewModel.partialState.value = partialText
            AppLog.tree.debug("Partial result: '$partialText'")
        }
    }

    override fun onEvent(eventType: Int, params: Bundle?) {
        AppLog.tree.debug("Speech recognition event: $eventType")
    }
}
