// Stand-in for the sherpa-onnx Kotlin API (com.k2fsa.sherpa.onnx, shipped in the sherpa-onnx AAR with its native
// "sherpa-onnx-jni" library, which no registry serves): only the members the app calls, with the real field
// names and defaults of the configuration classes. A recognizer would outgrow its callers, so this one is plain:
// - OfflineRecognizer opens the model files its config names (tokens.txt and the SenseVoice model, or the Canary
//   encoder and decoder) and fails as the real one does when one is missing; what it "recognizes" is a plain
//   description derived from the audio it is given: each decoded stream gives "<seconds> s of speech at <level> dB"
//   (its length at its sample rate and its RMS level), in the config's language, one token a word.
// - Vad is an energy detector: a window of windowSize samples is speech when its RMS level, scaled to 0..1
//   (RMS x 10), reaches the threshold; speech runs of at least minSpeechDuration end after minSilenceDuration of
//   silence, at maxSpeechDuration, or at flush, and come out as SpeechSegments (start sample, samples).
package com.k2fsa.sherpa.onnx

import android.content.res.AssetManager
import java.io.File
import kotlin.math.log10
import kotlin.math.sqrt

data class FeatureConfig(
    var sampleRate: Int = 16000,
    var featureDim: Int = 80,
    var dither: Float = 0.0f,
)

data class OfflineCanaryModelConfig(
    var encoder: String = "",
    var decoder: String = "",
    var srcLang: String = "en",
    var tgtLang: String = "en",
    var usePnc: Boolean = true,
)

data class OfflineSenseVoiceModelConfig(
    var model: String = "",
    var language: String = "",
    var useInverseTextNormalization: Boolean = true,
)

data class OfflineModelConfig(
    var senseVoice: OfflineSenseVoiceModelConfig = OfflineSenseVoiceModelConfig(),
    var canary: OfflineCanaryModelConfig = OfflineCanaryModelConfig(),
    var numThreads: Int = 1,
    var debug: Boolean = false,
    var provider: String = "cpu",
    var modelType: String = "",
    var tokens: String = "",
)

data class OfflineRecognizerConfig(
    var featConfig: FeatureConfig = FeatureConfig(),
    var modelConfig: OfflineModelConfig = OfflineModelConfig(),
    var decodingMethod: String = "greedy_search",
    var maxActivePaths: Int = 4,
)

data class OfflineRecognizerResult(
    val text: String,
    val tokens: Array<String>,
    val timestamps: FloatArray,
    val lang: String,
)

class OfflineStream internal constructor(var ptr: Long) {
    internal var samples = FloatArray(0)
    internal var sampleRate = 16000

    fun acceptWaveform(samples: FloatArray, sampleRate: Int) {
        this.samples += samples
        this.sampleRate = sampleRate
    }

    fun release() {
        samples = FloatArray(0)
    }
}

class OfflineRecognizer(
    assetManager: AssetManager? = null,
    val config: OfflineRecognizerConfig,
) {
    private val language: String
    private var streams = 0L

    init {
        val model = config.modelConfig
        val files = if (model.senseVoice.model.isNotEmpty()) listOf(model.senseVoice.model)
        else listOf(model.canary.encoder, model.canary.decoder)
        for (path in files + model.tokens) {
            require(path.isNotEmpty() && File(path).isFile) { "sherpa-onnx: model file not found: '$path'" }
        }
        language = if (model.senseVoice.model.isNotEmpty()) model.senseVoice.language else model.canary.srcLang
    }

    fun release() = Unit

    fun createStream(): OfflineStream = OfflineStream(++streams)

    fun decode(stream: OfflineStream) {
        require(stream.ptr != 0L) { "sherpa-onnx: released stream" }
    }

    fun getResult(stream: OfflineStream): OfflineRecognizerResult {
        val samples = stream.samples
        if (samples.isEmpty()) return OfflineRecognizerResult("", emptyArray(), FloatArray(0), language)
        val seconds = samples.size.toDouble() / stream.sampleRate
        val rms = sqrt(samples.fold(0.0) { sum, x -> sum + x * x } / samples.size)
        val level = if (rms > 0) (20 * log10(rms)).toInt() else -96
        val text = String.format(java.util.Locale.ROOT, "%.1f s of speech at %d dB", seconds, level)
        val tokens = text.split(' ').toTypedArray()
        // The words spread evenly over the stream.
        val timestamps = FloatArray(tokens.size) { (seconds * it / tokens.size).toFloat() }
        return OfflineRecognizerResult(text, tokens, timestamps, language)
    }
}

data class SileroVadModelConfig(
    var model: String = "",
    var threshold: Float = 0.5f,
    var minSilenceDuration: Float = 0.25f,
    var minSpeechDuration: Float = 0.25f,
    var windowSize: Int = 512,
    var maxSpeechDuration: Float = 5.0f,
)

data class TenVadModelConfig(
    var model: String = "",
    var threshold: Float = 0.5f,
    var minSilenceDuration: Float = 0.25f,
    var minSpeechDuration: Float = 0.25f,
    var windowSize: Int = 256,
    var maxSpeechDuration: Float = 5.0f,
)

data class VadModelConfig(
    var sileroVadModelConfig: SileroVadModelConfig = SileroVadModelConfig(),
    var tenVadModelConfig: TenVadModelConfig = TenVadModelConfig(),
    var sampleRate: Int = 16000,
    var numThreads: Int = 1,
    var provider: String = "cpu",
    var debug: Boolean = false,
)

class SpeechSegment(val start: Int, val samples: FloatArray)

class Vad(
    assetManager: AssetManager? = null,
    var config: VadModelConfig,
) {
    private val segments = ArrayDeque<SpeechSegment>()
    private var pending = FloatArray(0)      // samples not yet a whole window
    private var consumed = 0                 // samples before [pending]
    private var speech = ArrayList<Float>()  // the open speech run (with its trailing silence)
    private var speechStart = -1
    private var silentWindows = 0

    private val silero get() = config.sileroVadModelConfig

    fun acceptWaveform(samples: FloatArray) {
        pending += samples
        val window = silero.windowSize
        var offset = 0
        while (pending.size - offset >= window) {
            window(pending.copyOfRange(offset, offset + window), consumed + offset)
            offset += window
        }
        consumed += offset
        pending = pending.copyOfRange(offset, pending.size)
    }

    private fun window(samples: FloatArray, at: Int) {
        val rms = sqrt(samples.fold(0.0) { sum, x -> sum + x * x } / samples.size)
        val isSpeech = minOf(1.0, rms * 10) >= silero.threshold
        val rate = config.sampleRate
        if (isSpeech) {
            if (speechStart < 0) speechStart = at
            silentWindows = 0
            samples.forEach { speech.add(it) }
            if (speech.size >= silero.maxSpeechDuration * rate) close(0)
        } else if (speechStart >= 0) {
            silentWindows++
            samples.forEach { speech.add(it) }
            if (silentWindows * samples.size >= silero.minSilenceDuration * rate) close(silentWindows * samples.size)
        }
    }

    /** Ends the open run; [trailing] silent samples are left out. Runs shorter than minSpeechDuration are dropped. */
    private fun close(trailing: Int) {
        val length = speech.size - trailing
        if (speechStart >= 0 && length >= silero.minSpeechDuration * config.sampleRate) {
            segments.addLast(SpeechSegment(speechStart, FloatArray(length) { speech[it] }))
        }
        speech = ArrayList()
        speechStart = -1
        silentWindows = 0
    }

    fun empty(): Boolean = segments.isEmpty()

    fun pop() {
        segments.removeFirstOrNull()
    }

    fun front(): SpeechSegment = segments.first()

    fun reset() {
        segments.clear()
        pending = FloatArray(0)
        consumed = 0
        speech = ArrayList()
        speechStart = -1
        silentWindows = 0
    }

    fun flush() {
        if (pending.isNotEmpty()) window(pending, consumed).also { consumed += pending.size; pending = FloatArray(0) }
        close(silentWindows * silero.windowSize)
    }
}

data class OfflineZipformerAudioTaggingModelConfig(
    var model: String = "",
)
