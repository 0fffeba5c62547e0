package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Decoded result of generating a batch of redemption codes; "codes" becomes an empty list when its
 * key is absent.
 */
@JsonClass(generateAdapter = true)
data class RedemptionGenerateResponse(
    @Json(name = "batch_id") val batchId: String,
    @Json(name = "count") val count: Int,
    @Json(name = "codes") val codes: List<String> = emptyList(),
)
