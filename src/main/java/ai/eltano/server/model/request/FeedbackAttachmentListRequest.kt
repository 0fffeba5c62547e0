/*
 * Wraps the list of attachment items sent under the required JSON key attachment_list.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackAttachmentListRequest(
    @Json(name = "attachment_list")
    val attachmentList: List<AttachmentTypeItem>
)
