/*
 * Carries per-user and per-device quota item lists, each optional and null when absent.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AllQuotas(
    @Json(name = "user")
    val user: List<AllQuotaItem>? = null,
    @Json(name = "device")
    val device: List<AllQuotaItem>? = null
)
