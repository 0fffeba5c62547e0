/*
 * Receipt payload whose three optional strings, session id, purchase token and product id, each
 * default to null when absent.
 */
package ai.eltano.server.model.request

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PaymentReceiptData(
    @Json(name = "session_id")
    val sessionId: String? = null,

    @Json(name = "purchase_token")
    val purchaseToken: String? = null,

    @Json(name = "product_id")
    val productId: String? = null
)
