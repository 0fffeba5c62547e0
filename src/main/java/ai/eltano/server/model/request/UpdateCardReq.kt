package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request body for updating an existing card
 */
@JsonClass(generateAdapter = true)
data class UpdateCardReq(
    @Json(name = "text_info") val textInfo: TextInfoReq? = null,
    @Json(name = "todo_info") val todoInfo: List<TodoInfoUpdateReq>? = null,
    @Json(name = "label") val label: LabelUpdateReq? = null,
    @Json(name = "tag_list") val tagList: List<TagUpdateReq>? = null,
    @Json(name = "is_pinned") val isPinned: Boolean? = null,
    @Json(name = "apple_id") val appleId: String? = null,
    @Json(name = "status") val status: Int? = null,
    @Json(name = "content_type") val contentType: Int? = null,
    @Json(name = "is_local_transcript") val isLocalTranscript: Boolean? = null,
    @Json(name = "is_local_update_language") val isLocalUpdateLanguage: Boolean? = null
)
