/*
 * Request body carrying audio content with its duration, record time, audio type, client time zone
 * and language, plus optional image ids that default to an empty list.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddAudioContentReq(
    val content: String,
    val duration: Double,
    @Json(name = "record_time")
    val recordTime: String,
    @Json(name = "audio_type")
    val audioType: String,
    @Json(name = "client_time_zone")
    val clientTimeZone: String,
    val language: String,
    @Json(name = "image_id_list")
    val imageIdList: List<String> = listOf(),
)
