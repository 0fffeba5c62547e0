/*
 * Response for a card list: pagination info plus the page of cards, with read-only shortcuts that
 * forward to data and to the pagination fields on each access.
 */
package ai.eltano.server.model.request

import ai.eltano.server.model.CardItem
import ai.eltano.server.model.PaginationInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardListRes(
		@Json(name = "pagination")
		val pagination: PaginationInfo,
		@Json(name = "data")
		val data: List<CardItem>,
) {
	// Convenience accessors for list items
	val cards: List<CardItem> get() = data

	// Convenience accessors for pagination fields
	val page: Int get() = pagination.page
	val pageSize: Int get() = pagination.pageSize
	val total: Int get() = pagination.totalCount
}
