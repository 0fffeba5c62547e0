// Stand-in for the sherpa-onnx Kotlin API (com.k2fsa.sherpa.onnx, shipped in the sherpa-onnx AAR,
// which no registry serves). Only the members the app calls are here. The real classes are thin
// wrappers over the native "sherpa-onnx-jni" library; that library is not present on this host, so,
// like the real wrappers without it, creating a native object fails with UnsatisfiedLinkError.
// The configuration classes are plain data, with the real field names and defaults.
package com.k2fsa.sherpa.onnx

import android.content.res.AssetManager

internal fun nativeUnavailable(what: String): Nothing =
    throw UnsatisfiedLinkError("sherpa-onnx native library is not available: $what")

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
    fun acceptWaveform(samples: FloatArray, sampleRate: Int): Unit = nativeUnavailable("OfflineStream.acceptWaveform")

    fun release(): Unit = nativeUnavailable("OfflineStream.release")
}

class OfflineRecognizer(
    assetManager: AssetManager? = null,
    val config: OfflineRecognizerConfig,
) {
    init {
        nativeUnavailable("OfflineRecognizer")
    }

    fun release(): Unit = nativeUnavailable("OfflineRecognizer.release")

    fun createStream(): OfflineStream = nativeUnavailable("OfflineRecognizer.createStream")

    fun decode(stream: OfflineStream): Unit = nativeUnavailable("OfflineRecognizer.decode")

    fun getResult(stream: OfflineStream): OfflineRecognizerResult = nativeUnavailable("OfflineRecognizer.getResult")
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
    init {
        nativeUnavailable("Vad")
    }

    fun acceptWaveform(samples: FloatArray): Unit = nativeUnavailable("Vad.acceptWaveform")

    fun empty(): Boolean = nativeUnavailable("Vad.empty")

    fun pop(): Unit = nativeUnavailable("Vad.pop")

    fun front(): SpeechSegment = nativeUnavailable("Vad.front")

    fun reset(): Unit = nativeUnavailable("Vad.reset")

    fun flush(): Unit = nativeUnavailable("Vad.flush")
}

data class OfflineZipformerAudioTaggingModelConfig(
    var model: String = "",
)
