/*
 * Holds one feature flag as read from JSON. description is the only property with a default
 * (null), so it is the only key that may be absent from the input.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeatureFlagList(
    @Json(name = "feature_key")
    val featureKey: String,
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "client_visible")
    val clientVisible: Boolean,
    @Json(name = "is_enabled")
    val isEnabled: Boolean,
    @Json(name = "sort_order")
    val sortOrder: Int
)
