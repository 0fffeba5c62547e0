/*
 * Holds one quota entry as read from the server: total, used and available amounts as Doubles,
 * plus feature, plan, reset and expiry strings, keyed by the snake_case names in the Json
 * annotations.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property defaults to null, so any subset of keys decodes.
 */
@JsonClass(generateAdapter = true)
data class AllQuotaItem(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "feature_code") val featureCode: String? = null,
    @Json(name = "feature_name") val featureName: String? = null,
    @Json(name = "total_quota") val totalQuota: Double? = null,
    @Json(name = "used_quota") val usedQuota: Double? = null,
    @Json(name = "available_quota") val availableQuota: Double? = null,
    @Json(name = "unit") val unit: String? = null,
    @Json(name = "reset_frequency") val resetFrequency: String? = null,
    @Json(name = "next_reset_date") val nextResetDate: String? = null,
    @Json(name = "expired_date") val expiredDate: String? = null,
    @Json(name = "plan_id") val planId: Int? = null,
    @Json(name = "plan_code") val planCode: String? = null,
)
