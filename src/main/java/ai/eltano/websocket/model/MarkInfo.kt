/*
 * A mark with a required type, plus an optional single timestamp or a start and end pair mapped to
 * snake_case keys.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MarkInfo(
  val type: String,
  val timestamp: Double? = null,
  @Json(name = "timestamp_start")
  val timestampStart: Double? = null,
  @Json(name = "timestamp_end")
  val timestampEnd: Double? = null,
)
