package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 会员规则表达式（结构化数据）。
 */
@JsonClass(generateAdapter = true)
data class MembershipRuleExpression(
  /** 重置周期，对应 `reset_frequency`。 */
  @Json(name = "reset_frequency")
  val resetFrequency: String? = null,
  /** 是否需要设备，对应 `device_required`。 */
  @Json(name = "device_required")
  val deviceRequired: Boolean? = null,
  /** 设备类型列表，对应 `device_types`。 */
  @Json(name = "device_types")
  val deviceTypes: List<String>? = null,
  @Json(name = "description")
  val description: String? = null,
  @Json(name = "blocked_features")
  val blockedFeatures: List<String>? = null,
)
