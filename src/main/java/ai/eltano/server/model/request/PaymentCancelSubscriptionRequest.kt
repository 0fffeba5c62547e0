package ai.eltano.server.model.request

import androidx.annotation.Keep
import jk.h_2
import jk.k_2

/**
 * cancelAtPeriodEnd defaults to true when omitted. productPlatform has no default and must be
 * given.
 */
@k_2(generateAdapter = true)
@Keep
data class PaymentCancelSubscriptionRequest(
    @h_2(name = "product_platform")
    val productPlatform: Int,
    @h_2(name = "cancel_at_period_end")
    val cancelAtPeriodEnd: Boolean = true
)
