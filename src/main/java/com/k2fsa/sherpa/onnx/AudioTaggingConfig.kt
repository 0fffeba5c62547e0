/*
 * Audio tagging settings: model configuration, labels string and topK, which defaults to 5.
 */
package com.k2fsa.sherpa.onnx

public data class AudioTaggingConfig(
    var model: AudioTaggingModelConfig = AudioTaggingModelConfig(),
    var labels: String = "",
    var topK: Int = 5,
)
