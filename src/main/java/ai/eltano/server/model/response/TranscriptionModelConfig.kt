/*
 * Model settings carrying an optional download URL, read from download_url.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TranscriptionModelConfig(
  @Json(name = "download_url")
  val downloadUrl: String? = null
)
