package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One attachment an upload address is asked for: its kind ("image", "zip") and file format ("jpg").
 */
@JsonClass(generateAdapter = true)
data class AttachmentTypeItem(
    @Json(name = "type") val type: String,
    @Json(name = "format") val format: String
)
