package ai.eltano.server.model.response

import jk.Json
import jk.JsonClass

/**
 * Both upper-case keys are required, and neither may be null when read.
 */
@JsonClass(generateAdapter = true)
data class LoginPlatform(
    @Json(name = "APPLE") val apple: String,
    @Json(name = "GOOGLE") val google: String
)
