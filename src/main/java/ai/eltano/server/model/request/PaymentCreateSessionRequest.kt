package ai.eltano.server.model.request

import androidx.annotation.Keep
import jk.h_2
import jk.k_2

/**
 * Neither property has a default, so both keys are required.
 */
@k_2(generateAdapter = true)
@Keep
data class PaymentCreateSessionRequest(
    @h_2(name = "product_id")
    val productId: String,

    @h_2(name = "product_platform")
    val productPlatform: Int
)
