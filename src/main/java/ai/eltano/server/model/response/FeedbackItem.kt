/*
 * Describes one feedback entry exchanged as JSON. Only id is required. Content, product types, the
 * log-sharing flag, attachments and both timestamps may each be absent or null.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackItem(
    val id: Int,
    val content: String?,
    @Json(name = "product_type_list")
    val productTypeList: List<ProductTypeInfo>?,
    @Json(name = "is_share_logs")
    val isShareLogs: Boolean?,
    @Json(name = "attachment_info_list")
    val attachmentInfoList: List<FeedbackAttachmentInfo>?,
    @Json(name = "created_time")
    val createdTime: String?,
    @Json(name = "updated_time")
    val updatedTime: String?
)
