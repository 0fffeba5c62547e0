package ai.eltano.service

/**
 * Prints as "Success" instead of the class name.
 */
data class FirstPageCardsSuccess(
    val cards: List<UserTopicCardListWithArchiveState.UserTopicCard>
) : UploadQueueReconciler.FirstPageCardsResult {
    override fun toString(): String = "Success(cards=$cards)"
}
