/*
 * Audio tagging model settings: zipformer config or ced string, one thread, debug off, provider
 * "cpu" by default.
 */
package com.k2fsa.sherpa.onnx

data class AudioTaggingModelConfig(
    var zipformer: OfflineZipformerAudioTaggingModelConfig = OfflineZipformerAudioTaggingModelConfig(),
    var ced: String = "",
    var numThreads: Int = 1,
    var debug: Boolean = false,
    var provider: String = "cpu"
)
