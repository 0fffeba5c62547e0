/*
 * Pairs a dialog's request text with its structured response text, both required and mapped from
 * snake_case keys.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DialogMessageShareInfo(
    @Json(name = "request_text")
    val requestText: String,
    @Json(name = "response_text")
    val responseText: ShareResponseText
)
