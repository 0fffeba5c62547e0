/*
 * Holds one session entry: a thread id and its checkpoint count, under snake_case JSON keys.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SessionItem(
    @Json(name = "thread_id")
    val threadId: String,
    @Json(name = "checkpoint_count")
    val checkpointCount: Int
)
