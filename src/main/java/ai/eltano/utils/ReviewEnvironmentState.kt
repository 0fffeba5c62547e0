/*
 * Resolution flag, review-version flag and base URL for the backend.
 */
package ai.eltano.utils

data class ReviewEnvironmentState(
    val isResolved: Boolean,
    val isCurrentReviewVersion: Boolean,
    val baseUrl: String
)
