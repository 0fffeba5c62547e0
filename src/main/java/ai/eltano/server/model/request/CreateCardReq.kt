package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every optional parameter has a default, false for isPinned and null for the rest, and these
 * defaults fill in for keys absent from parsed JSON.
 */
@JsonClass(generateAdapter = true)
data class CreateCardReq(
    @param:Json(name = "category_id") @property:Json(name = "category_id") val categoryId: Int,
    @param:Json(name = "created_by") @property:Json(name = "created_by") val createdBy: Int,
    @param:Json(name = "is_pinned") @property:Json(name = "is_pinned") val isPinned: Boolean? = false,
    @param:Json(name = "tag_id") @property:Json(name = "tag_id") val tagId: Int? = null,
    @param:Json(name = "tag_id_list") @property:Json(name = "tag_id_list") val tagIdList: List<Int>? = null,
    @param:Json(name = "text_info") @property:Json(name = "text_info") val textInfo: CreateTextInfo? = null,
    @param:Json(name = "todo_info") @property:Json(name = "todo_info") val todoInfo: CreateTodoInfo? = null,
    @param:Json(name = "audio_info") @property:Json(name = "audio_info") val audioInfo: CreateAudioInfo? = null,
)
