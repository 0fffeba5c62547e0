/*
 * code is required, while consume may be absent or null and then stays null.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MembershipChildFeature(
    @Json(name = "code") val code: String,
    @Json(name = "consume") val consume: Int? = null
)
