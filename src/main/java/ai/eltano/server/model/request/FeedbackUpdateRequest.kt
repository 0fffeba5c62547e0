/*
 * Holds the optional fields of a feedback update body. Every property defaults to null, and @Json
 * maps the snake_case JSON keys onto them.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackUpdateRequest(
    @Json(name = "product_type_id_list")
    val productTypeIdList: List<Int>? = null,
    val content: String? = null,
    @Json(name = "is_share_logs")
    val isShareLogs: Boolean? = null,
    @Json(name = "attachment_info_list")
    val attachmentInfoList: List<AttachmentInfoForUpdate>? = null
)
