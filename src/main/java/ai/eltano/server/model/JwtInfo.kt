package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The token pair the login answer may carry; every key may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class JwtInfo(
    @Json(name = "access_token") val accessToken: String? = null,
    @Json(name = "refresh_token") val refreshToken: String? = null,
    @Json(name = "expires_in") val expiresIn: Long? = null
)
