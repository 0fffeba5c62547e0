/*
 * Holds one membership feature under the JSON keys named in @Json. code is required, and when
 * their keys are absent child_feature defaults to an empty list and is_enabled to true.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MembershipFeature(
  @Json(name = "id") val id: Int? = null,
  @Json(name = "code") val code: String,
  @Json(name = "description") val description: String? = null,
  @Json(name = "child_feature") val childFeature: List<MembershipChildFeature> = emptyList(),
  @Json(name = "limit_value") val limitValue: String? = null,
  @Json(name = "limit_unit") val limitUnit: String? = null,
  @Json(name = "rule_expression") val ruleExpression: MembershipRuleExpression? = null,
  @Json(name = "is_enabled") val isEnabled: Boolean = true,
)
