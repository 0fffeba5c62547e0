package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The text part of a card just created; every key may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class CreateCardTextInfo(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "transcription") val transcription: String? = null
)
