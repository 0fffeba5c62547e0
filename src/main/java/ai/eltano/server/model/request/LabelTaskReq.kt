/*
 * Identifies a label task by a required id, with an optional is_deleted flag that defaults to
 * null.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LabelTaskReq(
    @Json(name = "id")
    val id: Int,
    @Json(name = "is_deleted")
    val isDeleted: Boolean? = null,
)
