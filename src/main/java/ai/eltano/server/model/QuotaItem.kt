package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 单项额度。
 */
@JsonClass(generateAdapter = true)
data class QuotaItem(
    @Json(name = "total_quota")
    val totalQuota: Double? = null,
    @Json(name = "used_quota")
    val usedQuota: Double? = null,
    @Json(name = "available_quota")
    val availableQuota: Double? = null,
    @Json(name = "unit")
    val unit: String? = null,
    @Json(name = "reset_frequency")
    val resetFrequency: String? = null,
    @Json(name = "next_reset_date")
    val nextResetDate: String? = null,
    @Json(name = "expired_date")
    val expiredDate: String? = null
)
