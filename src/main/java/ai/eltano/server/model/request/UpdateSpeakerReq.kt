/*
 * Request body carrying one required name, with no default.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateSpeakerReq(
    @Json(name = "name") val name: String,
)
