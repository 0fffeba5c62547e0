/*
 * Streams spoken audio to Google Cloud Speech-to-Text v2 and publishes recognition state as Kotlin
 * flows. obtainSpeechClient creates or reuses a SpeechClient for a regional endpoint.
 * startStreaming opens a bidirectional stream whose responses go to a SpeechStreamObserver built
 * with this instance, and sends the configuration as the first request. stopRecognition stops
 * audio capture, completes the request stream in the background and resets the text flows. State
 * is shared through public atomic flags and MutableStateFlows, so other code such as the observer
 * can read and write it.
 */
package app.speech2

import ai.eltano.observability.core.MonitorClient
import ai.eltano.ui.language.SpeakLanguageEnum
import android.content.Context
import android.util.Log
import audio.AudioProvider
import app.auth.SpeechCredentialsProvider
import app.language.getSpeakLanguage
import app.monitoring.reportException
import com.google.api.gax.rpc.ApiStreamObserver
import com.google.cloud.speech.v2.ExplicitDecodingConfig
import com.google.cloud.speech.v2.RecognitionConfig
import com.google.cloud.speech.v2.RecognitionFeatures
import com.google.cloud.speech.v2.SpeakerDiarizationConfig
import com.google.cloud.speech.v2.SpeechClient
import com.google.cloud.speech.v2.SpeechSettings
import com.google.cloud.speech.v2.StreamingRecognitionConfig
import com.google.cloud.speech.v2.StreamingRecognitionFeatures
import com.google.cloud.speech.v2.StreamingRecognizeRequest
import com.google.protobuf.Duration
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import timber.log.Timber

class GoogleSpeechStreamer(
    context: Context,
    @JvmField val audioProvider: AudioProvider,
    @JvmField val monitorClient: MonitorClient
) {
    /**
     * The IO dispatcher keeps blocking stream calls off the main thread. SupervisorJob lets one
     * failing child, such as the onCompleted coroutine, fail without cancelling the scope or the
     * combinedText sharing that also runs in it.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    var speechClient: SpeechClient? = null
    /**
     * This is the request side of the stream and stays null until startStreaming runs.
     * stopRecognition completes it but does not set it back to null.
     */
    @JvmField var requestObserver: ApiStreamObserver<StreamingRecognizeRequest>? = null
    var recognitionJob: Job? = null

    val _listening = MutableStateFlow(false)
    val listening = _listening.asStateFlow()

    val _recording = MutableStateFlow(false)
    val recording = _recording.asStateFlow()

    val _partialText = MutableStateFlow("")
    val partialText = _partialText.asStateFlow()

    val _finalText = MutableStateFlow("")
    val finalText = _finalText.asStateFlow()

    val _transcript = MutableStateFlow("")
    val transcript = _transcript.asStateFlow()

    /**
     * Joins the transcript with the current partial hypothesis. For example, "hello" and "wor"
     * give "hello wor", "hello" and "" give "hello", and "" and "hi" give "hi" after trim. With
     * WhileSubscribed(5000), the upstream keeps running for 5 s after the last subscriber leaves.
     */
    val combinedText: StateFlow<String> = combine(_transcript, _partialText) { final, partial ->
        if (partial.isEmpty()) final else "$final $partial".trim()
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), "")

    val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()

    /**
     * Passed straight through from the audio provider, so levels come from there and not from
     * recognition.
     */
    val audioLevel = audioProvider.audioLevel

    /**
     * Resolved once at construction. A later change to the speak-language setting does not reach
     * new streams unless _language is reassigned.
     */
    val _language = MutableStateFlow(resolveLanguageCode())
    val language = _language.asStateFlow()

    val clientReady = AtomicBoolean(false)
    /**
     * stopping guards stopRecognition against concurrent entry. audioActive records whether the
     * provider is recording, so stopRecording runs at most once per activation.
     */
    @JvmField val stopRequested = AtomicBoolean(false)
    val stopping = AtomicBoolean(false)
    @JvmField val audioActive = AtomicBoolean(false)
    @JvmField @Volatile var lastStartMillis: Long = 0L
    @Volatile var lastStopMillis: Long = 0L
    @JvmField val startPending: AtomicBoolean = AtomicBoolean(false)
    val retryCount: AtomicInteger = AtomicInteger(0)

    companion object {
        // Maps the selected speech language to a Google Cloud Speech language code.
        @JvmStatic
        fun resolveLanguageCode(): String {
            val language = getSpeakLanguage()
            // Locale.language holds only the language part, so a system locale of zh-TW yields
            // "zh" and maps to cmn-Hans-CN. The region-specific branches are reached only through
            // an explicit language code.
            val effectiveLanguage = if (language == SpeakLanguageEnum.FOLLOW_SYSTEM) {
                Locale.getDefault().language
            } else {
                language.code
            }
            // Any code without a case, including an empty one, falls back to en-US.
            return when (effectiveLanguage) {
                "en" -> "en-US"
                "zh", "zh-Hans" -> "cmn-Hans-CN"
                "zh-TW" -> "cmn-Hant-TW"
                "zh-HK" -> "yue-Hant-HK"
                "ja" -> "ja-JP"
                "ko" -> "ko-KR"
                "fr" -> "fr-FR"
                "de" -> "de-DE"
                "es" -> "es-ES"
                "it" -> "it-IT"
                "pt" -> "pt-PT"
                "ru" -> "ru-RU"
                "hi" -> "hi-IN"
                "th" -> "th-TH"
                "vi" -> "vi-VN"
                "tr" -> "tr-TR"
                "sv" -> "sv-SE"
                "id" -> "id-ID"
                "nl" -> "nl-NL"
                "pl" -> "pl-PL"
                "no" -> "no-NO"
                "da" -> "da-DK"
                "fi" -> "fi-FI"
                "de-CH" -> "de-CH"
                "hu" -> "hu-HU"
                "uk" -> "uk-UA"
                "cs" -> "cs-CZ"
                "el" -> "el-GR"
                "ro" -> "ro-RO"
                "sk" -> "sk-SK"
                "ms" -> "ms-MY"
                else -> "en-US"
            }
        }
    }

    suspend fun updateToken(token: String) {
        try {
            withContext(Dispatchers.IO) {
                Timber.d("Token updated, ready for next connection")
            }
        } catch (e: Exception) {
            Log.e("GoogleCloudStreaming", "更新Google Cloud Speech Token失败", e)
            reportException("action", "update_token", monitorClient, e, "speech.google_cloud")
        }
    }

    fun startStreaming(speechClient: SpeechClient) {
        val responseObserver = SpeechStreamObserver(this)
        // The call returns the request observer used to send config and audio. Results and errors
        // arrive asynchronously on SpeechStreamObserver.
        requestObserver = speechClient.streamingRecognizeCallable().bidiStreamingCall(responseObserver)
        val diarizationConfig = SpeakerDiarizationConfig.newBuilder()
            .setMinSpeakerCount(1)
            .setMaxSpeakerCount(1)
            .build()
        val features = RecognitionFeatures.newBuilder()
            .setEnableAutomaticPunctuation(true)
            .build()
        // Declares raw 16-bit little-endian PCM at 16000 Hz with one channel, so every audio chunk
        // later sent on this stream must be in that format. The single language code comes from
        // _language at the moment of the call.
        val recognitionConfig = RecognitionConfig.newBuilder()
            .setExplicitDecodingConfig(
                ExplicitDecodingConfig.newBuilder()
                    .setEncoding(ExplicitDecodingConfig.AudioEncoding.LINEAR16)
                    .setSampleRateHertz(16000)
                    .setAudioChannelCount(1)
                    .build()
            )
            .addLanguageCodes(_language.value)
            .setModel("chirp_3")
            .setFeatures(features)
            .build()
        // The end timeout is 1 s plus 500,000,000 ns, which is 1.5 s of silence after speech. The
        // start timeout allows 10 s before any speech.
        val vadTimeouts = StreamingRecognitionFeatures.VoiceActivityTimeout.newBuilder()
            .setSpeechEndTimeout(
                Duration.newBuilder()
                    .setSeconds(1)
                    .setNanos(500000000)
                    .build()
            )
            .setSpeechStartTimeout(Duration.newBuilder().setSeconds(10).build())
        // Interim results supply partial hypotheses before a final result. Voice activity events
        // report speech start and end on the response stream.
        val streamingConfig = StreamingRecognitionConfig.newBuilder()
            .setConfig(recognitionConfig)
            .setStreamingFeatures(
                StreamingRecognitionFeatures.newBuilder()
                    .setInterimResults(true)
                    .setEnableVoiceActivityEvents(true)
                    .setVoiceActivityTimeout(vadTimeouts)
            )
            .build()

        // The first request on a v2 stream carries only the recognizer and config. "_" selects the
        // default recognizer, and its location must match the asia-southeast1 endpoint chosen in
        // obtainSpeechClient.
        val initialRequest = StreamingRecognizeRequest.newBuilder()
            .setRecognizer("projects/YOUR_PROJECT_ID/locations/asia-southeast1/recognizers/_")
            .setStreamingConfig(streamingConfig)
            .build()

        // The config must be sent before any audio. _recording is raised only after it is sent.
        requestObserver?.onNext(initialRequest)
        _recording.value = true
        Log.d("GoogleCloudStreaming", "V2 Streaming connection established.")
    }

    fun obtainSpeechClient(): SpeechClient? {
        // A cached client is reused unless it has been shut down, in which case a new one replaces
        // it.
        if (speechClient != null && !speechClient!!.isShutdown) {
            Log.d("GoogleCloudStreaming", "Reusing existing SpeechClient instance.")
            return speechClient
        }
        // On failure, the error is logged and reported, and _error is set so the UI can show it.
        // The function then returns null, and callers must handle that before calling
        // startStreaming.
        return try {
            Timber.d("Creating new SpeechClient instance.")
            val credentialsProvider = SpeechCredentialsProvider(3)
            val settings = SpeechSettings.newBuilder()
                .setCredentialsProvider(credentialsProvider)
                .setEndpoint("asia-southeast1-speech.googleapis.com:443")
                .build()
            speechClient = SpeechClient.create(settings)
            Timber.d("SpeechClient V2 initialized successfully.")
            return speechClient
        } catch (e: Exception) {
            Log.e("GoogleCloudStreaming", "Failed to create SpeechClient V2", e)
            reportException("action", "create_speech_client", monitorClient, e, "speech.google_cloud")
            _error.value = "认证或客户端初始化失败: ${e.message}"
            return null
        }
    }

    fun stopRecognition() {
        // Only the caller that flips stopping from false to true proceeds, and any overlapping
        // call returns at once.
        if (!stopping.compareAndSet(false, true)) {
            Log.d("GoogleCloudStreaming", "Stop operation already in progress")
            return
        }
        // When neither the stream nor audio is active, only the text is cleared. The flag is
        // released so a later stop still works.
        if (!_recording.value && !audioActive.get()) {
            clearTranscripts()
            stopping.set(false)
            return
        }
        Log.d("GoogleCloudStreaming", "Stopping recognition and recording...")
        stopRequested.set(true)
        // The compare-and-set keeps a second path from calling stopRecording again after audio has
        // already been stopped.
        if (audioActive.compareAndSet(true, false)) {
            audioProvider.stopRecording()
        }
        recognitionJob?.cancel()
        recognitionJob = null
        // The observer is captured before launching, so the coroutine completes this stream even
        // if a new startStreaming replaces requestObserver in the meantime.
        val observer = requestObserver
        // onCompleted runs on the IO scope so the caller is not blocked. Its exceptions are
        // reported and not rethrown.
        scope.launch {
            try {
                observer?.onCompleted()
                Log.d("GoogleCloudStreaming", "Stream request observer completed.")
            } catch (e: Exception) {
                Log.e("GoogleCloudStreaming", "Error completing request observer", e)
                reportException("action", "complete_stream", monitorClient, e, "speech.google_cloud")
            }
        }
        clearTranscripts()
        _recording.value = false
        // Released last, after _recording is false, so the next stopRecognition takes the
        // early-return path if nothing has restarted.
        stopping.set(false)
    }

    /**
     * Clearing all three text flows makes combinedText emit "" once partial and transcript are
     * both empty.
     */
    fun clearTranscripts() {
        _partialText.value = ""
        _finalText.value = ""
        _transcript.value = ""
    }
}
