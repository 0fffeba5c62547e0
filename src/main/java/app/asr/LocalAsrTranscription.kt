package app.asr

import ai.eltano.asr.local.LocalAsrSegment

/** What the local recognizer made of one audio file: the whole text, its timed segments and the file's length. */
data class LocalAsrTranscription(
    val text: String,
    val segments: List<LocalAsrSegment>,
    val durationSeconds: Double,
)
