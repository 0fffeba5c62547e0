package ai.eltano.server.model.request

import androidx.annotation.Keep
import jk.h_2
import jk.k_2

/**
 * receiptData is required; only sessionType may be missing, defaulting to null.
 */
@k_2(generateAdapter = true)
@Keep
data class PaymentVerifyRequest(
    @h_2(name = "product_platform")
    val productPlatform: Int,

    @h_2(name = "receipt_data")
    val receiptData: PaymentReceiptData,

    @h_2(name = "session_type")
    val sessionType: String? = null
)
