/*
 * JSON-mapped value holding one required string under the key name.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateSpeakerReq(
    @param:Json(name = "name") @property:Json(name = "name") val name: String,
)
