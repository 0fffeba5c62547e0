/*
 * Turns UserServer calls for profile, memory, feedback, feature preferences, membership plans,
 * payments, subscriptions and code redemption into Kotlin Result values. The first eight methods
 * share one shape: an HTTP error, a body whose isSuccess flag is not true, or a thrown exception
 * becomes a logged failure, and the data of a success goes through withUnitForNullData to reach
 * the declared type. The payment, subscription and redemption methods instead judge success by the
 * body's numeric code and send caught exceptions to the MonitorClient through reportException. All
 * of them except verifyPayment rethrow CancellationException. redeemCode also reads the error body
 * of a failed HTTP response through parseRedemptionError to recover the server's own code and
 * message.
 */
package app.card.repository

import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.UserRepository
import ai.eltano.server.UserServer
import ai.eltano.server.model.BaseResult
import ai.eltano.server.model.BusinessException
import ai.eltano.server.model.request.FeedbackAttachmentListRequest
import ai.eltano.server.model.request.FeedbackCreateRequest
import ai.eltano.server.model.request.PaymentCancelSubscriptionRequest
import ai.eltano.server.model.request.PaymentCreateSessionRequest
import ai.eltano.server.model.request.PaymentReactivateSubscriptionRequest
import ai.eltano.server.model.request.PaymentReceiptData
import ai.eltano.server.model.request.PaymentVerifyRequest
import ai.eltano.server.model.request.RedemptionConfirmRequest
import ai.eltano.server.model.request.UserFeaturePreferenceModel
import ai.eltano.server.model.resolveException
import ai.eltano.server.model.response.FeedbackAttachmentListResponse
import ai.eltano.server.model.response.FeedbackListResponse
import ai.eltano.server.model.response.MembershipPlanItem
import ai.eltano.server.model.response.PaymentCreateSessionResponse
import ai.eltano.server.model.response.RedemptionConfirmResponse
import ai.eltano.server.model.LoginModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.coroutines.cancellation.CancellationException
import app.monitoring.reportException
import okhttp3.ResponseBody
import state.SharedState

/**
 * server makes every network call. monitor is used only as an argument to reportException in the
 * payment, subscription and redemption methods. The class holds no other state.
 */
class RemoteUserRepository(
    private val server: UserServer,
    private val monitor: MonitorClient
) : UserRepository {

    /**
     * A success whose data is null ends as a failure, because withUnitForNullData cannot cast Unit
     * to LoginModel.
     */
    override suspend fun getUserInfo(): Result<LoginModel> {
        // Typed as Result<Any?> so the raw data and the failures share one type until
        // withUnitForNullData narrows it at the return.
        val result: Result<Any?> = try {
            val response = server.getUserProfile()
            // isSuccessful covers the HTTP status only. The business outcome is then read from the
            // body.
            if (response.isSuccessful) {
                val body = response.body()
                // A null body also falls to the else branch, where it yields code -1 and the
                // fallback message.
                if (body?.isSuccess == true) {
                    Result.success(body.data)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    SharedState.logger.warn("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                // HTTP failures become a plain Exception carrying the status code and reason, so
                // callers get no business code from them.
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.error(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            // The failure holds whatever resolveException returns for the caught exception, and
            // that value is also what gets logged.
            val ex = e.resolveException()
            SharedState.logger.errorWithCause(ex, "Network Request Failed")
            Result.failure(ex)
        }
        return result.withUnitForNullData()
    }

    /**
     * With T as Any, any non-null data passes the cast unchanged and null data becomes Unit. This
     * call therefore fails only on HTTP, business or thrown errors.
     */
    override suspend fun getUserMemory(): Result<Any> {
        val result: Result<Any?> = try {
            val response = server.getUserMemory()
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.isSuccess == true) {
                    Result.success(body.data)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    SharedState.logger.warn("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.error(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            SharedState.logger.errorWithCause(ex, "Network Request Failed")
            Result.failure(ex)
        }
        return result.withUnitForNullData()
    }

    /**
     * T is Unit, so a success carries no data: non-null data fails the as? cast and falls back to
     * Unit, and null data casts directly.
     */
    override suspend fun createFeedback(request: FeedbackCreateRequest): Result<Unit> {
        val result: Result<Any?> = try {
            val response = server.createFeedback(request)
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.isSuccess == true) {
                    Result.success(body.data)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    SharedState.logger.warn("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.error(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            SharedState.logger.errorWithCause(ex, "Network Request Failed")
            Result.failure(ex)
        }
        return result.withUnitForNullData()
    }

    /**
     * pageNo, pageSize and type are passed on unchecked. A successful body with null data turns
     * into the "data is null" failure. Non-null data of another class fails the as? cast, and the
     * Unit fallback cast then throws, which mapCatching turns into a failure.
     */
    override suspend fun getFeedbackList(pageNo: Int, pageSize: Int, type: String): Result<FeedbackListResponse> {
        val result: Result<Any?> = try {
            val response = server.getFeedbackList(pageNo, pageSize, type)
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.isSuccess == true) {
                    Result.success(body.data)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    SharedState.logger.warn("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.error(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            SharedState.logger.errorWithCause(ex, "Network Request Failed")
            Result.failure(ex)
        }
        return result.withUnitForNullData()
    }

    /**
     * Like getUserMemory, the result type is Any, so a successful response with null data returns
     * Unit instead of failing.
     */
    override suspend fun getFeedbackTypes(): Result<Any> {
        val result: Result<Any?> = try {
            val response = server.getFeedbackTypes()
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.isSuccess == true) {
                    Result.success(body.data)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    SharedState.logger.warn("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.error(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            SharedState.logger.errorWithCause(ex, "Network Request Failed")
            Result.failure(ex)
        }
        return result.withUnitForNullData()
    }

    /**
     * The request object is sent as given. As in getFeedbackList, a successful body with null data
     * ends as a failure.
     */
    override suspend fun getFeedbackAttachmentList(request: FeedbackAttachmentListRequest): Result<FeedbackAttachmentListResponse> {
        val result: Result<Any?> = try {
            val response = server.getFeedbackAttachmentList(request)
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.isSuccess == true) {
                    Result.success(body.data)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    SharedState.logger.warn("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.error(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            SharedState.logger.errorWithCause(ex, "Network Request Failed")
            Result.failure(ex)
        }
        return result.withUnitForNullData()
    }

    /**
     * Every success reports Unit, whatever the server sends as data. Failures follow the same
     * three cases as getUserInfo.
     */
    override suspend fun updateUserFeaturePreference(model: UserFeaturePreferenceModel): Result<Unit> {
        val result: Result<Any?> = try {
            val response = server.updateUserFeaturePreference(model)
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.isSuccess == true) {
                    Result.success(body.data)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    SharedState.logger.warn("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.error(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            SharedState.logger.errorWithCause(ex, "Network Request Failed")
            Result.failure(ex)
        }
        return result.withUnitForNullData()
    }

    /**
     * Because of erasure, the reified cast can check only that the data is a List, not its element
     * type, so any list is accepted as is. A null list becomes a failure, not an empty list.
     */
    override suspend fun getMembershipPlanList(type: Int): Result<List<MembershipPlanItem>> {
        val result: Result<Any?> = try {
            val response = server.getMembershipPlanList(type)
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.isSuccess == true) {
                    Result.success(body.data)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    SharedState.logger.warn("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.error(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            val ex = e.resolveException()
            SharedState.logger.errorWithCause(ex, "Network Request Failed")
            Result.failure(ex)
        }
        return result.withUnitForNullData()
    }

    /**
     * The action argument is sent as the request's productPlatform.
     */
    override suspend fun createPaymentSession(productId: String, action: Int): Result<PaymentCreateSessionResponse> {
        return try {
            val request = PaymentCreateSessionRequest(
                productId = productId,
                productPlatform = action
            )
            val response = server.createPaymentSession(request)
            if (response.isSuccessful) {
                val body = response.body()
                val data = body?.data
                // Both 2000 and 0 are accepted as success codes here
                if ((body?.code == 2000 || body?.code == 0) && data != null) {
                    Result.success(data)
                } else {
                    // A 2000 or 0 code with null data still lands here and uses the body's
                    // message. Business failures in this method are plain Exceptions, so the
                    // server's code is not passed on.
                    val msg = body?.msg ?: "Unknown Business Error"
                    SharedState.logger.error("Business Error: $msg")
                    Result.failure(Exception(msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.error(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            // Rethrowing lets coroutine cancellation propagate instead of being logged and
            // reported to the monitor as a payment error.
            if (e is CancellationException) throw e
            SharedState.logger.errorWithCause(e, "Network Exception")
            // The same reportException call recurs in each payment, subscription and redemption
            // method, with that method's name and a category string.
            reportException("method", "createPaymentSession", monitor, e, "payment")
            Result.failure(e)
        }
    }

    override suspend fun verifyPayment(
        paymentId: Int,
        productId: String,
        platformTransactionId: String,
        serverVerificationData: String,
        localVerificationData: String
    ): Result<Unit> {
        return try {
            // The constructors take positional arguments, so the order paymentId, receipt,
            // transaction id, and product id, server data, local data inside the receipt must
            // match their parameter order.
            val request = PaymentVerifyRequest(
                paymentId,
                PaymentReceiptData(
                    productId,
                    serverVerificationData,
                    localVerificationData
                ),
                platformTransactionId
            )
            val response = server.verifyPayment(request)
            if (response.isSuccessful) {
                val body = response.body()
                // Only 2000 counts as success here, unlike createPaymentSession and redeemCode,
                // which also accept 0. Any data in the body is ignored.
                if (body?.code == 2000) {
                    Result.success(Unit)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    SharedState.logger.error("Business Error: $msg")
                    Result.failure(Exception(msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.error(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            SharedState.logger.errorWithCause(e, "Network Exception")
            reportException("method", "verifyPayment", monitor, e, "payment")
            Result.failure(e)
        }
    }

    override suspend fun cancelSubscription(subscriptionId: Int, atPeriodEnd: Boolean): Result<Unit> {
        return try {
            // The subscriptionId goes into the request's productPlatform field, and atPeriodEnd
            // into cancelAtPeriodEnd.
            val request = PaymentCancelSubscriptionRequest(
                productPlatform = subscriptionId,
                cancelAtPeriodEnd = atPeriodEnd
            )
            val response = server.cancelSubscription(request)
            if (response.isSuccessful) {
                val body = response.body()
                // Only code 2000 succeeds. Any other code, or a null body, becomes a plain
                // Exception with the body's message.
                if (body?.code == 2000) {
                    Result.success(Unit)
                } else {
                    val msg = body?.msg ?: "Unknown Business Error"
                    SharedState.logger.error("Business Error: $msg")
                    Result.failure(Exception(msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.error(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            SharedState.logger.errorWithCause(e, "Network Exception")
            reportException("method", "cancelSubscription", monitor, e, "subscription")
            Result.failure(e)
        }
    }

    override suspend fun reactivateSubscription(subscriptionId: Int): Result<Unit> {
        return try {
            // subscriptionId is again sent as productPlatform, as in cancelSubscription.
            val request = PaymentReactivateSubscriptionRequest(
                productPlatform = subscriptionId
            )
            val response = server.reactivateSubscription(request)
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.code == 2000) {
                    Result.success(Unit)
                } else {
                    // Unlike the other payment methods, a business failure here keeps its code in
                    // a BusinessException, with -1 when the body is null.
                    val code = body?.code ?: -1
                    val msg = body?.msg ?: "Unknown Business Error"
                    SharedState.logger.error("Business Error: code=$code, msg=$msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.error(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            SharedState.logger.errorWithCause(e, "Network Exception")
            reportException("method", "reactivateSubscription", monitor, e, "subscription")
            Result.failure(e)
        }
    }

    override suspend fun redeemCode(code: String): Result<RedemptionConfirmResponse> {
        return try {
            // Surrounding whitespace is trimmed before sending. A blank code is sent as an empty
            // string with no local check.
            val request = RedemptionConfirmRequest(
                code = code.trim()
            )
            val response = server.confirmRedemption(request)
            if (response.isSuccessful) {
                val body = response.body()
                // A success with null data yields a default-constructed RedemptionConfirmResponse
                // instead of a failure.
                if (body != null && (body.code == 2000 || body.code == 0)) {
                    Result.success(body.data ?: RedemptionConfirmResponse())
                } else {
                    // A null body gives code 0 here, not the -1 used elsewhere in this class.
                    val c = body?.code ?: 0
                    val m = body?.msg ?: "Unknown Business Error"
                    SharedState.logger.error("Business Error: code=$c, msg=$m")
                    Result.failure(BusinessException(c, m))
                }
            } else {
                // If there is no error body or parsing returns null, code 0 and the HTTP status
                // text are used. For example, a 400 whose body parses to code 4001 with message
                // "x" fails with BusinessException(4001, "x"), while an unreadable body gives
                // BusinessException(0, "HTTP Error: 400 ...").
                val (c, m) = response.errorBody()?.let { body ->
                    parseRedemptionError(body)
                } ?: Pair(0, "HTTP Error: ${response.code()} ${response.message()}")
                SharedState.logger.error("Redeem code failed: code=$c, msg=$m")
                Result.failure(BusinessException(c, m))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            SharedState.logger.errorWithCause(e, "Redeem code failed")
            reportException("method", "redeemCode", monitor, e, "payment")
            Result.failure(e)
        }
    }

    /**
     * The body is read once with string(), which consumes it, so it must not have been read
     * before. A fresh Moshi instance is built on each call.
     */
    private fun parseRedemptionError(body: ResponseBody): Pair<Int, String>? {
        return try {
            val moshi = Moshi.Builder().build()
            // BaseResult is parameterized with Any because only code and msg are needed, whatever
            // shape data has.
            val type = Types.newParameterizedType(BaseResult::class.java, Any::class.java)
            val adapter = moshi.adapter<BaseResult<Any>>(type)
            val result = adapter.fromJson(body.string())
            // A body with code 0 and a missing or blank msg counts as carrying no error, so null
            // is returned and the caller falls back to the HTTP status text. A nonzero code with a
            // null msg yields an empty message.
            if (result != null && (result.code != 0 || !result.msg.isNullOrBlank())) {
                Pair(result.code, result.msg ?: "")
            } else {
                null
            }
        } catch (e: Exception) {
            // Malformed JSON or a read failure is logged as a warning and also yields null, so the
            // caller still reports the HTTP status.
            SharedState.logger.warnWithCause(e, "parseRedemptionErrorBody failed")
            null
        }
    }

    // A successful call without data yields Unit in place of the missing value, or a failure
    // when T cannot hold Unit.
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> Result<Any?>.withUnitForNullData(): Result<T> = mapCatching { data ->
        if (data != null) {
            // mapCatching turns any exception thrown in this block into a failed Result rather
            // than letting it escape. A Result<Unit> drops the data the server echoes back.
            data as? T ?: Unit as T
        } else {
            // Unit as T succeeds only when T is Unit or a supertype such as Any. getUserMemory,
            // getFeedbackTypes, createFeedback and updateUserFeaturePreference therefore get Unit,
            // while the other types reach the throw below.
            try {
                Unit as T
            } catch (e: ClassCastException) {
                // Replacing the ClassCastException gives callers a readable message instead of a
                // cast error.
                throw Exception("Server returned success but data is null")
            }
        }
    }
}
