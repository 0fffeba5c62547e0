/*
 * Holds one image entry from JSON. Every property is nullable with a null default, so any subset
 * of keys can be decoded, even an empty object.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageItemInfo(
  @Json(name = "id")
  val id: Int? = null,
  @Json(name = "url")
  val url: String? = null,
  @Json(name = "shooting_time")
  val shootingTime: String? = null,
  @Json(name = "audio_time")
  val audioTime: String? = null,
  @Json(name = "type")
  val type: Int? = null
)
