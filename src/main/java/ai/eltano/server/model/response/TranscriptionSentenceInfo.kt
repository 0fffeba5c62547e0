/*
 * Holds one transcribed sentence from a response: its text, start and end times, speaker labels
 * and speaker id, all nullable and defaulting to null when absent.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TranscriptionSentenceInfo(
    @Json(name = "text") val text: String? = null,
    @Json(name = "start_time") val startTime: Double? = null,
    @Json(name = "end_time") val endTime: Double? = null,
    @Json(name = "detected_speaker_label") val detectedSpeakerLabel: Int? = null,
    @Json(name = "original_detected_speaker_label") val originalDetectedSpeakerLabel: Int? = null,
    @Json(name = "speaker_id") val speakerId: String? = null
)
