/*
 * Holds one card update keyed by the required id, with every other property optional and null by
 * default, and Moshi maps each property to its snake_case key.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateCardTaskItem(
    @Json(name = "id")
    val id: Int,
    @Json(name = "text_info")
    val textInfo: TextInfoReq? = null,
    @Json(name = "todo_info")
    val todoInfo: List<TodoInfoUpdateReq>? = null,
    @Json(name = "category_id")
    val categoryId: Int? = null,
    @Json(name = "label")
    val label: LabelUpdateReq? = null,
    @Json(name = "is_pinned")
    val isPinned: Boolean? = null,
    @Json(name = "client_time_zone")
    val clientTimeZone: String? = null
)
