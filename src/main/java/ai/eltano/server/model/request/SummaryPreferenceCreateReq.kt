/*
 * Request body with a required free-form preference map and optional custom requirements text.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SummaryPreferenceCreateReq(
    @Json(name = "preferences") val preferences: Map<String, Any>,
    @Json(name = "custom_requirements") val customRequirements: String? = null
)
