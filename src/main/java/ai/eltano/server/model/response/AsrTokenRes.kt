/*
 * Holds a token response in which access_key and service_id may be null but access_token may not.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AsrTokenRes(
    @Json(name = "access_key") val accessKey: String?,
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "service_id") val serviceId: Int?
)
