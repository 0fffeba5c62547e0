/*
 * Holds audio metadata: an id, a URL, a duration, a record time, a file size and a transcription
 * status. Every field is nullable and defaults to null, so any key may be absent or null without
 * failing to parse.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateCardAudioInfo(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "audio_url") val audioUrl: String? = null,
    @Json(name = "duration") val duration: String? = null,
    @Json(name = "record_time") val recordTime: String? = null,
    @Json(name = "file_size") val fileSize: Long? = null,
    @Json(name = "transcription_status") val transcriptionStatus: String? = null,
)
