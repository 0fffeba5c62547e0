/*
 * One feedback attachment, with an optional numeric id and a required type and url.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackAttachmentInfo(
    val id: Int?,
    val type: String,
    val url: String
)
