/*
 * Holds optional audio metadata (url, duration and format), each defaulting to null when absent
 * from JSON.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateAudioInfo(
    @Json(name = "url")
    val url: String? = null,
    @Json(name = "duration")
    val duration: Double? = null,
    @Json(name = "format")
    val format: String? = null
)
