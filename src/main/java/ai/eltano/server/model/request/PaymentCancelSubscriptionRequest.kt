/*
 * Request body for cancelling a subscription on a numeric product platform. cancelAtPeriodEnd
 * defaults to true, and @Keep shields the class from code shrinking.
 */
package ai.eltano.server.model.request

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PaymentCancelSubscriptionRequest(
    @Json(name = "product_platform")
    val productPlatform: Int,
    @Json(name = "cancel_at_period_end")
    val cancelAtPeriodEnd: Boolean = true
)
