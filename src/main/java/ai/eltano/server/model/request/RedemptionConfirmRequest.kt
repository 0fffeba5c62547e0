/*
 * Holds one required string, read from and written to the JSON key "code".
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RedemptionConfirmRequest(
    @Json(name = "code") val code: String,
)
