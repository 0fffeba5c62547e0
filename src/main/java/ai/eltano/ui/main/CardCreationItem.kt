/*
 * Data record for a queued card-creation request, mapped to snake_case JSON keys; only text lacks
 * a default.
 */
package ai.eltano.ui.main

import java.util.UUID
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardCreationItem(
    @Json(name = "id") val id: String = UUID.randomUUID().toString().replace("-", ""),
    @Json(name = "text") val text: String,
    @Json(name = "category_id") val categoryId: Int = 3,
    @Json(name = "status") val status: CardCreationItemStatus = CardCreationItemStatus.PENDING,
    @Json(name = "created_time") val createdTime: Long = System.currentTimeMillis(),
    @Json(name = "error_message") val errorMessage: String? = null,
    @Json(name = "retry_count") val retryCount: Int = 0,
    @Json(name = "card_id") val cardId: String? = null
)
