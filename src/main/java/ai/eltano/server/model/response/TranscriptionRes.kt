/*
 * Response holding the required transcription text under the key transcription.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TranscriptionRes(
  @Json(name = "transcription")
  val transcription: String
)
