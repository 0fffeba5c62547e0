/*
 * Holds one audio record exchanged as JSON under snake_case keys. content and audioType may be
 * null or absent, and imageIdList defaults to an empty list.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Audio(
    val id: String,
    @Json(name = "audio_url")
    val audioUrl: String,
    val content: String? = null,
    val duration: Double,
    @Json(name = "record_time")
    val recordTime: String,
    @Json(name = "client_time_zone")
    val clientTimeZone: String,
    val language: String,
    @Json(name = "audio_type")
    val audioType: String? = null,
    @Json(name = "image_id_list")
    val imageIdList: List<String> = emptyList(),
    @Json(name = "created_at")
    val createdAt: String,
    @Json(name = "updated_at")
    val updatedAt: String
)
