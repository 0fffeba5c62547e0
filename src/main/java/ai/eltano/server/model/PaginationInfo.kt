/*
 * Holds a response's page position and totals; each @Json name maps a property to its snake_case
 * key, and @JsonClass requests a dedicated adapter.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaginationInfo(
    @Json(name = "page") val page: Int,
    @Json(name = "total_pages") val totalPages: Int,
    @Json(name = "total_count") val totalCount: Int,
    @Json(name = "page_size") val pageSize: Int,
    @Json(name = "is_next") val isNext: Boolean,
    @Json(name = "is_previous") val isPrevious: Boolean
)
