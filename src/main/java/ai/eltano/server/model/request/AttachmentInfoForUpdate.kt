package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An attachment of a feedback being updated; id is absent for an attachment added now.
 */
@JsonClass(generateAdapter = true)
data class AttachmentInfoForUpdate(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "type") val type: String,
    @Json(name = "url") val url: String
)
