/*
 * Holds one speaker record read from JSON, mapping each snake_case key onto a property; every
 * property is optional and defaults to null.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpeakerItemInfo(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "detected_speaker_label") val detectedSpeakerLabel: Int? = null,
    @Json(name = "original_detected_speaker_label") val originalDetectedSpeakerLabel: Int? = null,
    @Json(name = "speaker_id") val speakerId: String? = null,
)
