/*
 * Request body carrying only a required integer product platform, written as product_platform.
 */
package ai.eltano.server.model.request

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PaymentReactivateSubscriptionRequest(
    @Json(name = "product_platform")
    val productPlatform: Int
)
