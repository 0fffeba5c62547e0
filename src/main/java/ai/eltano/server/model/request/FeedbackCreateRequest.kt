/*
 * Describes a feedback submission. product_type_id_list and is_share_logs are required in JSON.
 * When absent, content defaults to null and attachment_info_list to an empty list.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackCreateRequest(
    @Json(name = "product_type_id_list")
    val productTypeIdList: List<Int>,
    @Json(name = "is_share_logs")
    val isShareLogs: Boolean,
    val content: String? = null,
    @Json(name = "attachment_info_list")
    val attachmentInfoList: List<AttachmentInfo> = emptyList()
)
