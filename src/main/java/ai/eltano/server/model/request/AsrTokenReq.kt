package ai.eltano.server.model.request

/**
 * The Json names equal the property names, so the keys are "language" and "duration".
 */
@json.JsonClass(generateAdapter = true)
public data class AsrTokenReq(
  @json.Json(name = "language")
  val language: String,
  @json.Json(name = "duration")
  val duration: Int,
)
