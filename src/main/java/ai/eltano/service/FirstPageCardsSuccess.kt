/*
 * Wraps the first page of cards as the successful first-page result.
 */
package ai.eltano.service

import ai.eltano.server.model.CardItem

data class FirstPageCardsSuccess(
    val cards: List<CardItem>
) : UploadQueueReconciler.FirstPageCardsResult {
    override fun toString(): String = "Success(cards=$cards)"
}
