/*
 * Update request body whose preference map and custom requirements text both default to null.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SummaryPreferenceUpdateReq(
    @Json(name = "preferences") val preferences: Map<String, Any>? = null,
    @Json(name = "custom_requirements") val customRequirements: String? = null
)
