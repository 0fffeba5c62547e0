/*
 * Holds a numeric user id, a thread id and a list of messages under snake_case JSON keys.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SessionDetailRes(
    @Json(name = "user_id")
    val userId:    Int,
    @Json(name = "thread_id")
    val threadId: String,
    @Json(name = "messages")
    val messages: List<SessionMessage>
)
