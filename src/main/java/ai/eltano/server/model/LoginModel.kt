/*
 * Holds an account payload decoded from JSON by a Moshi-generated adapter: scalar identity fields
 * plus optional nested objects for plan, quota, feature-flag, client and token data.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginModel(
    @param:Json(name = "id") @property:Json(name = "id") val id: Int,
    @param:Json(name = "username") @property:Json(name = "username") val username: String,
    @param:Json(name = "email") @property:Json(name = "email") val email: String,
    @param:Json(name = "avatar") @property:Json(name = "avatar") val avatar: String,
    @param:Json(name = "is_guide") @property:Json(name = "is_guide") val isGuide: Boolean,
    @param:Json(name = "tip_flag") @property:Json(name = "tip_flag") val tipFlag: TipFlag? = null,
    @param:Json(name = "membership_plan_code") @property:Json(name = "membership_plan_code") val membershipPlanCode: String?,
    @param:Json(name = "feature_flag_list") @property:Json(name = "feature_flag_list") val featureFlagList: List<FeatureFlagList>? = null,
    @param:Json(name = "plan_info") @property:Json(name = "plan_info") val planInfo: PlanInfo? = null,
    @param:Json(name = "on_hold_info") @property:Json(name = "on_hold_info") val onHoldInfo: OnHoldInfo? = null,
    @param:Json(name = "quota_list") @property:Json(name = "quota_list") val quotaList: QuotaList? = null,
    @param:Json(name = "plan_feature_info") @property:Json(name = "plan_feature_info") val planFeatureInfo: PlanFeatureInfo? = null,
    @param:Json(name = "client_info") @property:Json(name = "client_info") val clientInfo: ClientInfo? = null,
    @param:Json(name = "jwt") @property:Json(name = "jwt") val jwt: JwtInfo? = null,
    @param:Json(name = "all_quotas") @property:Json(name = "all_quotas") val allQuotas: AllQuotas? = null
)
