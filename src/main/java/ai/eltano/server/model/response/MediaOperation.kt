/*
 * Carries six required strings, one per card or category operation, each read from the upper-case
 * JSON key given in its annotation.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaOperation(
    @Json(name = "CREATE_CARD") val createCard: String,
    @Json(name = "QUERY_CARD") val queryCard: String,
    @Json(name = "REGENERATE_CARD") val regenerateCard: String,
    @Json(name = "UNDO_CARD") val undoCard: String,
    @Json(name = "UPDATE_CARD") val updateCard: String,
    @Json(name = "UPDATE_CATEGORY") val updateCategory: String
)
