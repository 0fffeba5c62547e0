/*
 * Describes the JSON body of an update-category request. Card, category and media ids are
 * required; `operation` defaults to "update_category" and the source media id defaults to null.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateCategoryRequest(
    @Json(name = "operation")
    val operation: String = "update_category",
    @Json(name = "card_id")
    val cardId: Int,
    @Json(name = "category_id")
    val categoryId: Int,
    @Json(name = "media_id")
    val mediaId: String,
    @Json(name = "source_media_id")
    val sourceMediaId: String? = null
)
