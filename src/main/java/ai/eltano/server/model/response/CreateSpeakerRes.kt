/*
 * Holds one required integer id, read from and written to the JSON key id.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateSpeakerRes(
  @Json(name = "id")
  val id: Int
)
