/*
 * Request body referencing recorded audio by URL, with its duration, record time, client time zone
 * and language, plus optional image ids defaulting to empty.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddAudioReq(
    @Json(name = "audio_url")
    val audioUrl: String,
    val duration: Double,
    @Json(name = "record_time")
    val recordTime: String,
    @Json(name = "client_time_zone")
    val clientTimeZone: String,
    val language: String,
    @Json(name = "image_id_list")
    val imageIdList: List<String> = listOf(),
)
