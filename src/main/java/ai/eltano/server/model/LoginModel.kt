package ai.eltano.server.model

import jk.h_2
import jk.k_2

/**
 * Each field carries the same key string on both parameter and property, so renaming a Kotlin
 * property leaves its key unchanged. Callers must pass id through isGuide and membershipPlanCode;
 * membershipPlanCode is nullable but has no default, so even null must be passed explicitly.
 */
@k_2(generateAdapter = true)
data class LoginModel(
    @param:h_2(name = "id") @property:h_2(name = "id") val id: Int,
    @param:h_2(name = "username") @property:h_2(name = "username") val username: String,
    @param:h_2(name = "email") @property:h_2(name = "email") val email: String,
    @param:h_2(name = "avatar") @property:h_2(name = "avatar") val avatar: String,
    @param:h_2(name = "is_guide") @property:h_2(name = "is_guide") val isGuide: Boolean,
    @param:h_2(name = "tip_flag") @property:h_2(name = "tip_flag") val tipFlag: TipFlag? = null,
    @param:h_2(name = "membership_plan_code") @property:h_2(name = "membership_plan_code") val membershipPlanCode: String?,
    @param:h_2(name = "feature_flag_list") @property:h_2(name = "feature_flag_list") val featureFlagList: List<FeatureFlagList>? = null,
    @param:h_2(name = "plan_info") @property:h_2(name = "plan_info") val planInfo: PlanInfo? = null,
    @param:h_2(name = "on_hold_info") @property:h_2(name = "on_hold_info") val onHoldInfo: OnHoldInfo? = null,
    @param:h_2(name = "quota_list") @property:h_2(name = "quota_list") val quotaList: QuotaList? = null,
    @param:h_2(name = "plan_feature_info") @property:h_2(name = "plan_feature_info") val planFeatureInfo: PlanFeatureInfo? = null,
    @param:h_2(name = "client_info") @property:h_2(name = "client_info") val clientInfo: ClientInfo? = null,
    @param:h_2(name = "jwt") @property:h_2(name = "jwt") val jwt: JwtInfo? = null,
    @param:h_2(name = "all_quotas") @property:h_2(name = "all_quotas") val allQuotas: AllQuotas? = null
)
