/*
 * Request body with a required product id string and integer platform, serialized under snake_case
 * JSON keys.
 */
package ai.eltano.server.model.request

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PaymentCreateSessionRequest(
    @Json(name = "product_id")
    val productId: String,

    @Json(name = "product_platform")
    val productPlatform: Int
)
