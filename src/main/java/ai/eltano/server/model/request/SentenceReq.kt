/*
 * Holds one transcript sentence for a request body: its start and end times and its text, two
 * speaker label numbers that default to 0, and an optional speaker id that defaults to null.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter=true)
data class SentenceReq(@Json(name="start_time") val startTime: Double, @Json(name="end_time") val endTime: Double, @Json(name="text") val text: String, @Json(name="detected_speaker_label") val detectedSpeakerLabel: Int=0, @Json(name="original_detected_speaker_label") val originalDetectedSpeakerLabel: Int=0, @Json(name="speaker_id") val speakerId: String?=null)
