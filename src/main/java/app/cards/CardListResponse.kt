/*
 * Response payload that pairs paging information with an untyped list of cards.
 */
package app.cards

import ai.eltano.server.model.PaginationInfo

data class CardListResponse(
    val pagination: PaginationInfo,
    val cards: List<Any?>
)
