/*
 * Declares the app's HTTP calls for login, profile, payments and subscriptions, user memory,
 * sessions, glossary, feature preferences, feedback and redemption codes, as a Retrofit interface
 * whose implementation Retrofit builds at runtime. Every method is a suspend function, so it must
 * be called from a coroutine. Each returns a Retrofit Response wrapping a BaseResult envelope, so
 * an HTTP error status arrives as a value the caller inspects, while transport failures still
 * throw. Paths are relative and resolve against the base URL of whichever Retrofit instance
 * creates the service.
 */
package ai.eltano.server

import ai.eltano.server.model.BaseResult
import ai.eltano.server.model.LoginModel
import ai.eltano.server.model.request.EmailReq
import ai.eltano.server.model.request.FeedbackAttachmentListRequest
import ai.eltano.server.model.request.FeedbackCreateRequest
import ai.eltano.server.model.request.FeedbackUpdateRequest
import ai.eltano.server.model.request.LoginReq
import ai.eltano.server.model.request.MemoryUpdateReq
import ai.eltano.server.model.request.OauthReq
import ai.eltano.server.model.request.PaymentCancelSubscriptionRequest
import ai.eltano.server.model.request.PaymentCreateSessionRequest
import ai.eltano.server.model.request.PaymentReactivateSubscriptionRequest
import ai.eltano.server.model.request.PaymentVerifyRequest
import ai.eltano.server.model.request.RedemptionConfirmRequest
import ai.eltano.server.model.request.RedemptionGenerateRequest
import ai.eltano.server.model.request.UpdateProfileReq
import ai.eltano.server.model.request.UserFeaturePreferenceModel
import ai.eltano.server.model.response.FeedbackAttachmentListResponse
import ai.eltano.server.model.response.FeedbackListResponse
import ai.eltano.server.model.response.GlossaryRes
import ai.eltano.server.model.response.MembershipPlanItem
import ai.eltano.server.model.response.PaymentCreateSessionResponse
import ai.eltano.server.model.response.RedemptionConfirmResponse
import ai.eltano.server.model.response.RedemptionGenerateResponse
import ai.eltano.server.model.response.SessionDetailRes
import ai.eltano.server.model.response.SessionListRes

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Methods typed BaseResult<Any?> leave the payload untyped, so callers that need its content must
 * interpret it themselves. Methods typed with a nullable model accept an envelope whose data is
 * missing.
 */
interface UserServer {
    @GET("membership_plan")
    suspend fun getMembershipPlanList(
        @Query("product_platform") productPlatform: Int
    ): Response<BaseResult<List<MembershipPlanItem>>>

    @POST("account/login")
    suspend fun login(@Body params: LoginReq): Response<BaseResult<LoginModel>>

    /**
     * Posts an EmailReq to request a code. No typed data comes back, so success can only be judged
     * from the HTTP status and what BaseResult reports.
     */
    @POST("account/captcha")
    suspend fun captcha(@Body params: EmailReq): Response<BaseResult<Any?>>

    /**
     * Takes the same request body as captcha but posts it under the test path.
     */
    @POST("test/captcha")
    suspend fun testCaptcha(@Body params: EmailReq): Response<BaseResult<Any?>>

    @POST("account/oauth_login")
    suspend fun oauthLogin(@Body params: OauthReq): Response<BaseResult<LoginModel>>

    /**
     * The annotation names no part, so the MultipartBody.Part passed in must already carry its
     * form field name and content type. The returned string is nullable.
     */
    @Multipart
    @POST("user/avatar_upload")
    suspend fun uploadAvatar(@Part file: MultipartBody.Part): Response<BaseResult<String?>>

    @PATCH("user/profile")
    suspend fun updateUserProfile(@Body params: UpdateProfileReq): Response<BaseResult<Any?>>

    @DELETE("user/profile")
    suspend fun deleteUserProfile(): Response<BaseResult<Any?>>

    @POST("payment/create-session")
    suspend fun createPaymentSession(@Body params: PaymentCreateSessionRequest):    
        Response<BaseResult<PaymentCreateSessionResponse>>

    @POST("payment/verify")
    suspend fun verifyPayment(@Body params: PaymentVerifyRequest): Response<BaseResult<Any?>>

    @POST("payment/cancel-subscription")
    suspend fun cancelSubscription(@Body params: PaymentCancelSubscriptionRequest): 
        Response<BaseResult<Any?>>

    @POST("payment/reactivate-subscription")
    suspend fun reactivateSubscription(@Body params: PaymentReactivateSubscriptionRequest): 
        Response<BaseResult<Any?>>

    @GET("user/profile")
    suspend fun getUserProfile(): Response<BaseResult<LoginModel>>

    @POST("user/memory")
    suspend fun updateUserMemory(@Body params: MemoryUpdateReq): Response<BaseResult<Any?>>

    @GET("user/memory")
    suspend fun getUserMemory(): Response<BaseResult<Any?>>

    /**
     * If sessionType is left null, Retrofit omits the session_type parameter from the URL, so the
     * request carries no session filter.
     */
    @GET("user/session")
    suspend fun getUserSessions(
        @Query("session_type") sessionType: String? = null
    ): Response<BaseResult<SessionListRes>>

    /**
     * threadId is URL-encoded before it replaces {thread_id} in the path.
     */
    @GET("user/session/{thread_id}")
    suspend fun getUserSessionDetail(
        @Path("thread_id") threadId: String
    ): Response<BaseResult<SessionDetailRes>>

    @GET("user/glossary")
    suspend fun getUserGlossary(): Response<BaseResult<GlossaryRes>>


    @POST("user/feature_preference")
    suspend fun updateUserFeaturePreference(
        @Body params: UserFeaturePreferenceModel
    ): Response<BaseResult<UserFeaturePreferenceModel?>>

    /**
     * The page and page size values go to the server unchanged. This interface applies no
     * defaults, so callers must use the page numbering the server expects.
     */
    @GET("feedback")
    suspend fun getFeedbackList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("product_type") productType: String
    ): Response<BaseResult<FeedbackListResponse>>

    @GET("feedback/product_types")
    suspend fun getFeedbackTypes(): Response<BaseResult<Any?>>

    @POST("feedback")
    suspend fun createFeedback(
        @Body params: FeedbackCreateRequest
    ): Response<BaseResult<Any?>>

    /**
     * Needs both the feedback id in the path and the body. The PATCH sends only what
     * FeedbackUpdateRequest serializes.
     */
    @PATCH("feedback/{id}")
    suspend fun updateFeedback(
        @Path("id") id: Int,
        @Body params: FeedbackUpdateRequest
    ): Response<BaseResult<Any?>>

    @DELETE("feedback/{id}")
    suspend fun deleteFeedback(
        @Path("id") id: Int
    ): Response<BaseResult<Any?>>

    /**
     * This is a POST, so the query travels in the body. The response data may be null.
     */
    @POST("feedback/attachment_list")
    suspend fun getFeedbackAttachmentList(
        @Body params: FeedbackAttachmentListRequest
    ): Response<BaseResult<FeedbackAttachmentListResponse?>>

    @POST("redemption/confirm")
    suspend fun confirmRedemption(
        @Body params: RedemptionConfirmRequest
    ): Response<BaseResult<RedemptionConfirmResponse?>>

    @POST("redemption/generate")
    suspend fun generateRedemptionCodes(
        @Body params: RedemptionGenerateRequest
    ): Response<BaseResult<RedemptionGenerateResponse?>>

}
