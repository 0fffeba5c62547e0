/*
 * Holds one page of feedback items together with its pagination details.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackListResponse(
    val list: List<FeedbackItem>,
    val pagination: PaginationInfo
)
