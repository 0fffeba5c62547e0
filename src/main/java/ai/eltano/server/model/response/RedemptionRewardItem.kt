package ai.eltano.server.model.response

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Redemption reward payload returned by the backend.
 */
@Keep
@JsonClass(generateAdapter = true)
data class RedemptionRewardItem(
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "plan_code")
    val planCode: String? = null,
    @Json(name = "plan_name")
    val planName: String? = null,
    @Json(name = "duration_value")
    val durationValue: Int = 0,
    @Json(name = "duration_unit")
    val durationUnit: String? = null,
)
