package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 额度列表。
 */
@JsonClass(generateAdapter = true)
data class QuotaList(
    @Json(name = "user")
    val user: QuotaGroup? = null,
    @Json(name = "device")
    val device: QuotaGroup? = null
)
