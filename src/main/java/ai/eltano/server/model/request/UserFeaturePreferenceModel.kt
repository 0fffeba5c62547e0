/*
 * Holds one feature toggle by key; an omitted JSON description defaults to null.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserFeaturePreferenceModel(
    @Json(name = "feature_key") val featureKey: String,
    @Json(name = "is_enabled") val isEnabled: Boolean,
    @Json(name = "description") val description: String? = null
)
