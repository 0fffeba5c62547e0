/*
 * Holds one transcription result as read from JSON: the card id, language, model, timed segments,
 * joined text and creation time string.
 */
package ai.eltano.asr.local

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalAsrResult(
    @Json(name = "card_id") val cardId: Int,
    @Json(name = "language") val language: String,
    @Json(name = "model") val model: String,
    @Json(name = "segments") val segments: List<LocalAsrSegment>,
    @Json(name = "full_text") val fullText: String,
    @Json(name = "created_at") val createdAt: String,
)
