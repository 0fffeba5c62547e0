/*
 * Holds one plan record as exchanged in JSON, with each property bound to its snake_case key
 * through @Json.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this class's adapter. id, planCode, planName, planType and status have no
 * defaults, so they must be present. Every later property becomes null when its key is absent, and
 * times stay as raw strings.
 */
@JsonClass(generateAdapter = true)
data class PlanInfo(
    @Json(name = "id")
    val id: Int,
    @Json(name = "plan_code")
    val planCode: String,
    @Json(name = "plan_name")
    val planName: String,
    @Json(name = "plan_type")
    val planType: Int,
    @Json(name = "status")
    val status: String,
    @Json(name = "start_time")
    val startTime: String? = null,
    @Json(name = "end_time")
    val endTime: String? = null,
    @Json(name = "auto_renew")
    val autoRenew: Boolean? = null,
    @Json(name = "subscription_type")
    val subscriptionType: Int? = null,
    @Json(name = "source_type")
    val sourceType: Int? = null,
    @Json(name = "activation_mode")
    val activationMode: String? = null,
    @Json(name = "platform")
    val platform: String? = null,
    @Json(name = "pending_downgrade_plan_code")
    val pendingDowngradePlanCode: String? = null,
    @Json(name = "deferred_plan_code")
    val deferredPlanCode: String? = null,
    @Json(name = "original_transaction_id")
    val originalTransactionId: String? = null,
    @Json(name = "purchase_token")
    val purchaseToken: String? = null
)
