package ai.eltano.repository.impl

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Cached preference data.
 */
@JsonClass(generateAdapter = true)
data class CachedPreference(
    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "preferences")
    val preferences: Map<String, Any?>? = null,
    @Json(name = "custom_requirements")
    val customRequirements: String? = null
)
