/*
 * Holds a required language string and whole-number duration; @Json keeps keys equal to names.
 */
package ai.eltano.server.model.request

@com.squareup.moshi.JsonClass(generateAdapter = true)
public data class AsrTokenReq(
  @com.squareup.moshi.Json(name = "language")
  val language: String,
  @com.squareup.moshi.Json(name = "duration")
  val duration: Int,
)
