/*
 * Holds a saved summary preference: a required id, an optional free-form preferences map and
 * optional custom requirement text.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SummaryPreferenceRes(
  @Json(name = "id") public val id: Int,
  @Json(name = "preferences") public val preferences: Map<String, Any?>? = null,
  @Json(name = "custom_requirements") public val customRequirements: String? = null
)
