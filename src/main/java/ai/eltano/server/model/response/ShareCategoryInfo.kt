/*
 * Holds a shared card's category name, which is required and non-null.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareCategoryInfo(
    @Json(name = "name")
    val name: String
)
