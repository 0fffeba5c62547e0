/*
 * Holds a card feedback request: required integer type, optional reason defaulting to empty.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardFeedbackReq(
		@Json(name = "type")
		val type: Int,
		@Json(name = "reason")
		val reason: String = "",
)
