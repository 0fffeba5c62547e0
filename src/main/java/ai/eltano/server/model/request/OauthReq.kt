/*
 * Request body for an authorization-code login, serialized by Moshi with snake_case names. Only
 * platform and authorizationCode are required. The other fields have defaults, and username may be
 * null.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OauthReq(
    val platform: String,
    @Json(name = "authorization_code") val authorizationCode: String,
    @Json(name = "client_type") val clientType: Int = 0,
    @Json(name = "client_name") val clientName: String = "android",
    @Json(name = "os_version") val osVersion: String = "",
    @Json(name = "client_model_name") val clientModelName: String = "android",
    @Json(name = "username") val username: String? = null
)
