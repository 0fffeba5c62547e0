/*
 * Verification request pairing a required platform with a nested receipt object; sessionType is
 * optional and defaults to null.
 */
package ai.eltano.server.model.request

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PaymentVerifyRequest(
    @Json(name = "product_platform")
    val productPlatform: Int,

    @Json(name = "receipt_data")
    val receiptData: PaymentReceiptData,

    @Json(name = "session_type")
    val sessionType: String? = null
)
