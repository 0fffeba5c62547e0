/*
 * Models a response object with six nullable fields, each defaulting to null, so a JSON object
 * holding any subset of these keys can be read.
 */
package ai.eltano.websocket

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateCategoryResponse(
    @Json(name = "status") val status: String? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "operation") val operation: String? = null,
    @Json(name = "success") val success: Boolean? = null,
    @Json(name = "code") val code: Int? = null,
    @Json(name = "data") val data: Any? = null
)
