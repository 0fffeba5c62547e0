/*
 * Request body naming a category by a required category_id, with client_time_zone defaulting to
 * "UTC" when absent.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateCategoryReq(
    @Json(name = "category_id") val categoryId: Int,
    @Json(name = "client_time_zone") val clientTimeZone: String = "UTC",
)
