/*
 * Holds one message as a role string and a content string.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SessionMessage(
    @Json(name = "role")
    val role: String,
    @Json(name = "content")
    val content: String
)
