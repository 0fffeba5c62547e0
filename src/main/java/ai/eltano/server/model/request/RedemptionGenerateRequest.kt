/*
 * Maps the JSON keys batch_id, count, valid_from, valid_until, max_redemptions and rewards_config.
 * rewardsConfig is the only parameter with a default, an empty list.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RedemptionGenerateRequest(
    @Json(name = "batch_id") val batchId: String,
    @Json(name = "count") val count: Int,
    @Json(name = "valid_from") val validFrom: String,
    @Json(name = "valid_until") val validUntil: String,
    @Json(name = "max_redemptions") val maxRedemptions: Int,
    @Json(name = "rewards_config") val rewardsConfig: List<RedemptionRewardConfig> = emptyList(),
)
