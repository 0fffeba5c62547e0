package ai.eltano.server.model.response

import jk.JsonClass

/**
 * Both fields are required; parsing fails if either is missing or null.
 */
@JsonClass(generateAdapter = true)
data class FeedbackListResponse(
    val list: List<FeedbackItem>,
    val pagination: PaginationInfo
)
