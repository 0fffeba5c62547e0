package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * - 返回数据每一项
 * **/
@JsonClass(generateAdapter = true)
data class MembershipPlanItem(
    @Json(name = "id") val id: Int,
    @Json(name = "code") val code: String,
    @Json(name = "type") val type: Int,
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String,

    @Json(name = "monthly_price") val monthlyPrice: String? = null,
    @Json(name = "monthly_support_auto_renew") val monthlySupportAutoRenew: Boolean? = null,
    @Json(name = "monthly_promotion_price") val monthlyPromotionPrice: String? = null,
    @Json(name = "monthly_promotion_label") val monthlyPromotionLabel: String? = null,
    @Json(name = "monthly_promotion_start") val monthlyPromotionStart: String? = null,
    @Json(name = "monthly_promotion_end") val monthlyPromotionEnd: String? = null,
    @Json(name = "monthly_promotion_target") val monthlyPromotionTarget: String? = null,

    @Json(name = "yearly_price") val yearlyPrice: String? = null,
    @Json(name = "yearly_support_auto_renew") val yearlySupportAutoRenew: Boolean? = null,
    @Json(name = "yearly_promotion_price") val yearlyPromotionPrice: String? = null,
    @Json(name = "yearly_promotion_label") val yearlyPromotionLabel: String? = null,
    @Json(name = "yearly_promotion_start") val yearlyPromotionStart: String? = null,
    @Json(name = "yearly_promotion_end") val yearlyPromotionEnd: String? = null,
    @Json(name = "yearly_promotion_target") val yearlyPromotionTarget: String? = null,

    @Json(name = "onetime_price") val onetimePrice: String? = null,
    @Json(name = "onetime_promotion_price") val onetimePromotionPrice: String? = null,
    @Json(name = "onetime_promotion_label") val onetimePromotionLabel: String? = null,
    @Json(name = "onetime_promotion_start") val onetimePromotionStart: String? = null,
    @Json(name = "onetime_promotion_end") val onetimePromotionEnd: String? = null,
    @Json(name = "onetime_promotion_target") val onetimePromotionTarget: String? = null,

    @Json(name = "is_repeatable") val isRepeatable: Boolean = true,
    @Json(name = "purchase_limit") val purchaseLimit: Int = 0,

    @Json(name = "is_enabled") val isEnabled: Boolean = true,

    @Json(name = "feature_list") val featureList: List<MembershipFeature> = emptyList(),
    @Json(name = "product_list") val productList: List<MembershipProduct> = emptyList(),
)
