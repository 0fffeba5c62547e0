/*
 * Turns Retrofit calls into Kotlin Result values through one shared sequence of checks. A non-2xx
 * HTTP status, a missing body, a body whose isSuccess is false or a thrown exception each becomes
 * a failure after being logged through SharedState, while CancellationException is rethrown.
 * executeResponse maps the body with a caller function, safeApiCall unwraps BaseResult.data for a
 * reified type, and safePaginatedApiCall returns the body as a PaginatedResult. Thrown exceptions
 * pass through resolveException, which wraps network-looking ones in NetworkException so that
 * handleError can turn them into a localized message.
 */
package ai.eltano.server.model

import ai.eltano.AppProvider
import ai.eltano.R
import ai.eltano.utils.LanguageManager
import state.SharedState
import retrofit2.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

const val CODE_SUCCESS = 2000


/**
 * Every outcome but cancellation, including exceptions from function1, ends as a Result; failures
 * are logged through SharedState first.
 */
suspend inline fun <Body : IApiResponse, ReturnType> executeResponse(
    function: suspend () -> Response<Body>,
    function1: (Body) -> ReturnType,
): Result<ReturnType> {
    try {
        val response = function()
        if (response.isSuccessful) {
            val data = response.body()
            // A 2xx reply with a null body counts as a business failure and is logged with code -1
            // and a fixed message.
            if (data != null && data.isSuccess()) {
                return Result.success(function1(data))
            } else {
                val msg = data?.msg ?: "Unknown Business Error"
                val code = data?.code ?: -1
                SharedState.warn("Business Error: [$code] $msg")
                return Result.failure(BusinessException(code, msg))
            }
        } else {
            val msg = "HTTP Error: ${response.code()} ${response.message()}"
            SharedState.error(msg)
            return Result.failure(Exception(msg))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        val error = resolveException(e)
        SharedState.error(error, "Network Request Failed")
        return Result.failure(error)
    }
}


/**
 * Network failures get the generic network string whatever their cause; other throwables show
 * their own message, falling back to the unknown-error string when it is null.
 */
fun handleError(e: Throwable): String {
    val context = LanguageManager.wrapContext(AppProvider.appContext)
    return when (e) {
        is NetworkException -> context.getString(R.string.network_error)
        is BusinessException -> e.message ?: context.getString(R.string.unknown_error)
        else -> e.message ?: context.getString(R.string.unknown_error)
    }
}

/**
 * 判断是否为网络问题
 */
fun isNetworkError(e: Exception): Boolean {
    // The message test also catches non-IO exceptions: for example, an IllegalStateException
    // saying "No network" contains "network" once lowercased and counts as a network error.
    return e is UnknownHostException ||
            e is ConnectException ||
            e is SocketTimeoutException ||
            e is IOException || // 包含 Socket 被重置的情况
            (e.message?.lowercase()?.let {
                it.contains("network") || it.contains("connection") || it.contains("unable to resolve host")
            } == true)
}
fun resolveException(e: Exception): Exception {
    return if (isNetworkError(e)) NetworkException(e) else e
}

suspend inline fun <reified T> safeApiCall(crossinline apiCall: suspend () -> Response<*>): Result<T> {
    val result = try {
        val response = apiCall()

        if (response.isSuccessful) {
            // The body is cast to IApiResponse and, on success, to BaseResult; a body of another
            // type makes the cast throw, and the catch below returns that as a failure.
            val body = response.body() as IApiResponse?

            if (body != null && body.isSuccess()) {
                // 成功情况：返回 data 字段
                // 使用 reified 特性，可以直接检查 T 的类型
                Result.success((body as BaseResult<*>).data as T)
            } else {
                val msg = body?.msg ?: "Unknown Business Error"
                val code = body?.code ?: -1
                SharedState.warn("Business Error: [$code] $msg")
                Result.failure(BusinessException(code, msg))
            }
        } else {
            // HTTP 层面的错误
            val msg = "HTTP Error: ${response.code()} ${response.message()}"
            SharedState.error(msg)
            Result.failure(Exception(msg))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        val error = resolveException(e)
        SharedState.error(error, "Network Request Failed")
        Result.failure(error)
    }

    // --- 智能判空逻辑 ---
    return if (result.isSuccess && result.getOrNull() == null) {
        // 如果成功但 data 为空
        result.runCatching {
            // Reached only when the call succeeded with null data. Because T is reified the cast
            // is checked, so T = Unit yields success with Unit, while any other T, nullable ones
            // included, becomes a failure that is not logged.
            try {
                // 乐观尝试：如果 T 是 Unit 的静默操作，转换成功会 return Unit
                // 如果 T 是 String 等，转换会抛出 ClassCastException
                Unit as T
            } catch (e: ClassCastException) {
                // 封装成 Exception 转为 Result.failure
                throw Exception("Server returned success but data is null")
            }
        }
    } else {
        result
    }
}

/**
 * Unlike safeApiCall, this returns the whole body and does not check for a null data field; the
 * cast checks only the PaginatedResult class, not T.
 */
suspend inline fun <reified T> safePaginatedApiCall(crossinline apiCall: suspend () -> Response<*>): Result<PaginatedResult<T>> {
    return try {
        val response = apiCall()
        if (response.isSuccessful) {
            val body = response.body() as IApiResponse?
            if (body != null && body.isSuccess()) {
                // 成功情况：返回整个分页结果
                Result.success(body as PaginatedResult<T>)
            } else {
                val msg = body?.msg ?: "Unknown Business Error"
                val code = body?.code ?: -1
                SharedState.warn("Business Error: [$code] $msg")
                Result.failure(BusinessException(code, msg))
            }
        } else {
            // HTTP 层面的错误
            val msg = "HTTP Error: ${response.code()} ${response.message()}"
            SharedState.error(msg)
            Result.failure(Exception(msg))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        val error = resolveException(e)
        SharedState.error(error, "Network Request Failed")
        Result.failure(error)
    }
}
