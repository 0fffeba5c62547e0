package ai.eltano.repository

import ai.eltano.server.model.request.FeedbackAttachmentListRequest
import ai.eltano.server.model.request.FeedbackCreateRequest
import ai.eltano.server.model.request.UserFeaturePreferenceModel

interface UserRepository {
    suspend fun getUserInfo(): Result<ApiResponse<UserRes>>
    suspend fun getUserMemory(): Result<ApiResponse<UserMemoryRes>>
    /**
     * planType defaults to 3.
     */
    suspend fun getMembershipPlanList(planType: Int = 3): Result<ApiResponse<MembershipPlanListRes>>
    suspend fun redeemCode(code: String): Result<ApiResponse<RedeemCodeRes>>
    suspend fun createPaymentSession(apiCode: String, payMethod: Int): Result<ApiResponse<CreatePaymentSessionRes>>
    /**
     * Only orderId is required, and the other four identifiers default to null.
     */
    suspend fun verifyPayment(
        orderId: Int,
        transactionId: String? = null,
        purchaseToken: String? = null,
        packageName: String? = null,
        productId: String? = null,
    ): Result<ApiResponse<VerifyPaymentRes>>
    /**
     * atPeriodEnd defaults to true.
     */
    suspend fun cancelSubscription(subscriptionId: Int, atPeriodEnd: Boolean = true): Result<ApiResponse<CancelSubscriptionRes>>
    /**
     * This shares CancelSubscriptionRes with cancelSubscription.
     */
    suspend fun reactivateSubscription(subscriptionId: Int): Result<ApiResponse<CancelSubscriptionRes>>
    /**
     * None of page, pageSize or status has a default.
     */
    suspend fun getFeedbackList(page: Int, pageSize: Int, status: String): Result<ApiResponse<FeedbackListRes>>
    suspend fun getFeedbackTypes(): Result<ApiResponse<List<FeedbackTypeModel>>>
    suspend fun createFeedback(request: FeedbackCreateRequest): Result<ApiResponse<FeedbackModel>>
    suspend fun getFeedbackAttachmentList(request: FeedbackAttachmentListRequest): Result<ApiResponse<FeedbackAttachmentListRes>>
    /**
     * The payload is a Boolean rather than Nothing?.
     */
    suspend fun updateUserFeaturePreference(preference: UserFeaturePreferenceModel): Result<ApiResponse<Boolean>>
}
