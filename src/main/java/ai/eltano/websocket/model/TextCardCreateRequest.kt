/*
 * Request body with three required strings, named in JSON as operation, text and media_id.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TextCardCreateRequest(
  @Json(name = "operation") val operation: String,
  @Json(name = "text") val text: String,
  @Json(name = "media_id") val mediaId: String
)
