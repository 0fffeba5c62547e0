/*
 * Tag entry with a required integer id and an optional deletion flag.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagBindItem(
    @Json(name = "id") val id: Int,
    @Json(name = "is_deleted") val isDeleted: Boolean? = null
)
