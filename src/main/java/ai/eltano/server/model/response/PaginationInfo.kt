/*
 * Holds the pagination details of a response: total item count, current page, page size and total
 * page count, read from snake_case keys.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaginationInfo(
    @Json(name = "total_count")
    val totalCount: Int,
    val page: Int,
    @Json(name = "page_size")
    val pageSize: Int,
    @Json(name = "total_pages")
    val totalPages: Int,
)
