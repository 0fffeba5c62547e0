/*
 * Holds the two required login strings read from the APPLE and GOOGLE JSON keys.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginPlatform(
    @Json(name = "APPLE") val apple: String,
    @Json(name = "GOOGLE") val google: String
)
