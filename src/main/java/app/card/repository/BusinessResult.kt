package app.card.repository

import ai.eltano.server.model.BaseResult
import ai.eltano.server.model.safeApiCall
import retrofit2.Response

/**
 * Runs [apiCall] and turns its response into the body's data: a failure for an HTTP error, a
 * business error (BusinessException with the body's code) or a thrown exception, as
 * [safeApiCall] does. The data type comes from the call's own response type.
 */
suspend inline fun <reified T> asBusinessResult(crossinline apiCall: suspend () -> Response<BaseResult<T>>): Result<T> =
    safeApiCall<T> { apiCall() }
