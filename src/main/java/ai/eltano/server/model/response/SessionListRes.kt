/*
 * Holds a user id, a session type string and a list of session items, under snake_case JSON keys.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SessionListRes(
    @Json(name = "user_id")
    val userId: Int,
    @Json(name = "session_type")
    val sessionType: String,
    @Json(name = "sessions")
    val sessions: List<SessionItem>
)
