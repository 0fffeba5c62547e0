/*
 * Paging and filter parameters for a card list request: page and page_size are required, category,
 * time bounds and label are optional, and status defaults to 0.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardListReq(
		@Json(name = "page") val page: Int,
		@Json(name = "page_size") val pageSize: Int,
		@Json(name = "category_id") val categoryId: Int? = null,
		@Json(name = "start_time") val startTime: String? = null,
		@Json(name = "end_time") val endTime: String? = null,
		@Json(name = "label_id") val labelId: Int? = null,
		@Json(name = "status") val status: Int = 0,
)
