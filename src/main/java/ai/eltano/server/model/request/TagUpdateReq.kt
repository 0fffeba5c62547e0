/*
 * Holds a tag id and an optional is_deleted flag for JSON mapping.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagUpdateReq(
    @Json(name = "id")
    val id: Int,
    @Json(name = "is_deleted")
    val isDeleted: Boolean? = null
)
