/*
 * Maps the uppercase JSON keys ANDROID, IOS, MACOS, WEB and WINDOWS to five non-null Int
 * properties without defaults.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationPlatform(
  @Json(name = "ANDROID")
  val android: Int,
  @Json(name = "IOS")
  val ios: Int,
  @Json(name = "MACOS")
  val macos: Int,
  @Json(name = "WEB")
  val web: Int,
  @Json(name = "WINDOWS")
  val windows: Int
)
