package ai.eltano.server.model.request

import androidx.annotation.Keep
import jk.h_2
import jk.k_2

/**
 * One required property; a missing or null product_platform fails decoding.
 */
@k_2(generateAdapter = true)
@Keep
data class PaymentReactivateSubscriptionRequest(
    @h_2(name = "product_platform")
    val productPlatform: Int
)
