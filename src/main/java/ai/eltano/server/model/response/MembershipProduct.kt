/*
 * Moshi's generated adapter maps the snake_case JSON keys of one membership product onto these
 * properties, keeping prices as strings. A missing is_enabled key defaults to true, so the plan's
 * price lookups can select that product.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MembershipProduct(
    @Json(name = "id")
    val id: Int,

    @Json(name = "product_id")
    val productId: String,

    @Json(name = "platform")
    val platform: Int,

    @Json(name = "subscription_type")
    val subscriptionType: Int,

    @Json(name = "original_price")
    val originalPrice: String? = null,

    @Json(name = "sale_price")
    val salePrice: String? = null,

    @Json(name = "is_promotional")
    val isPromotional: Boolean = false,

    @Json(name = "is_enabled")
    val isEnabled: Boolean = true,

    @Json(name = "base_plan_id")
    val basePlanId: String? = null
)
