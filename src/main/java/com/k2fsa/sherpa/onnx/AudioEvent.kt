/*
 * Holds one tagging result: label name, label index and its probability.
 */
package com.k2fsa.sherpa.onnx

public data class AudioEvent(
    val name: String,
    val index: Int,
    val prob: Float,
)
