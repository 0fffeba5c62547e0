/*
 * Wraps the required list of attachment URL items that is sent under the key attachment_list.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackAttachmentListResponse(
    @Json(name = "attachment_list")
    val attachmentList: List<AttachmentUrlItem>
)
