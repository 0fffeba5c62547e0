/*
 * Declares suspending account calls: user info and memory, membership plans, code redemption,
 * payment sessions, and verification. It also covers subscription cancel and reactivate, and
 * feedback list, types, creation and attachments. Every result is wrapped in Result, and several
 * success payloads are Unit or untyped Any.
 */
package ai.eltano.repository

import ai.eltano.server.model.request.FeedbackAttachmentListRequest
import ai.eltano.server.model.request.FeedbackCreateRequest
import ai.eltano.server.model.request.UserFeaturePreferenceModel
import ai.eltano.server.model.LoginModel
import ai.eltano.server.model.response.FeedbackAttachmentListResponse
import ai.eltano.server.model.response.FeedbackListResponse
import ai.eltano.server.model.response.MembershipPlanItem
import ai.eltano.server.model.response.PaymentCreateSessionResponse
import ai.eltano.server.model.response.RedemptionConfirmResponse

interface UserRepository {
    suspend fun getUserInfo(): Result<LoginModel>
    /**
     * The payload is untyped Any, as is getFeedbackTypes'.
     */
    suspend fun getUserMemory(): Result<Any>
    /**
     * planType defaults to 3 when the caller omits it.
     */
    suspend fun getMembershipPlanList(planType: Int = 3): Result<List<MembershipPlanItem>>
    suspend fun redeemCode(code: String): Result<RedemptionConfirmResponse>
    /**
     * Both arguments are required; apiCode is a string and payMethod an Int.
     */
    suspend fun createPaymentSession(apiCode: String, payMethod: Int): Result<PaymentCreateSessionResponse>
    /**
     * All five identifiers are required; they go into the verify request.
     */
    suspend fun verifyPayment(
        paymentId: Int,
        productId: String,
        platformTransactionId: String,
        serverVerificationData: String,
        localVerificationData: String,
    ): Result<Unit>
    /**
     * atPeriodEnd defaults to true.
     */
    suspend fun cancelSubscription(subscriptionId: Int, atPeriodEnd: Boolean = true): Result<Unit>
    /**
     * Like cancelSubscription, success carries Unit.
     */
    suspend fun reactivateSubscription(subscriptionId: Int): Result<Unit>
    /**
     * Paging has no defaults, and status is a string rather than an Int.
     */
    suspend fun getFeedbackList(page: Int, pageSize: Int, status: String): Result<FeedbackListResponse>
    suspend fun getFeedbackTypes(): Result<Any>
    suspend fun createFeedback(request: FeedbackCreateRequest): Result<Unit>
    suspend fun getFeedbackAttachmentList(request: FeedbackAttachmentListRequest): Result<FeedbackAttachmentListResponse>
    /**
     * Success carries Unit; the preference the server echoes back is not used.
     */
    suspend fun updateUserFeaturePreference(preference: UserFeaturePreferenceModel): Result<Unit>
}
