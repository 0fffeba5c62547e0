/*
 * Holds a redemption reward read from snake_case JSON: reward type, duration unit and duration
 * value are required, while plan code and quota amount default to null.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RedemptionRewardConfig(
	@Json(name = "reward_type") val rewardType: String,
	@Json(name = "membership_plan_code") val membershipPlanCode: String? = null,
	@Json(name = "quota_amount") val quotaAmount: Double? = null,
	@Json(name = "duration_unit") val durationUnit: String,
	@Json(name = "duration_value") val durationValue: Int,
)
