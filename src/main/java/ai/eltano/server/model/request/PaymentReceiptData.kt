package ai.eltano.server.model.request

import androidx.annotation.Keep
import jk.h_2
import jk.k_2

/**
 * All three default to null, so even an empty object decodes.
 */
@k_2(generateAdapter = true)
@Keep
data class PaymentReceiptData(
    @h_2(name = "session_id")
    val sessionId: String? = null,

    @h_2(name = "purchase_token")
    val purchaseToken: String? = null,

    @h_2(name = "product_id")
    val productId: String? = null
)
