package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only id, category_id and created_by have no default. The generated adapter fails when any of
 * them is absent or null.
 */
@JsonClass(generateAdapter = true)
data class CreateCardRes(
    @Json(name = "id") val id: Int,
    @Json(name = "category_id") val categoryId: Int,
    @Json(name = "created_by") val createdBy: Int,
    @Json(name = "is_pinned") val isPinned: Boolean = false,
    @Json(name = "label_id") val labelId: Int? = null,
    @Json(name = "tag_id_list") val tagIdList: List<Int>? = null,
    @Json(name = "text_info") val textInfo: CreateCardTextInfo? = null,
    @Json(name = "todo_info") val todoInfo: CreateCardTodoInfo? = null,
    @Json(name = "audio_info") val audioInfo: CreateCardAudioInfo? = null,

    @Json(name = "created_time") val createdTime: String? = null,
    @Json(name = "updated_time") val updatedTime: String? = null,
)
