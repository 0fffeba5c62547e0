/*
 * Turns each call on the injected RecordServer into a Kotlin Result, so the server's failures come
 * back as values rather than as thrown exceptions. All six methods follow the same path: make one
 * server call, check the transport outcome, check the body's success flag, then return the data or
 * a failure. Business failures are logged as warnings, transport failures as errors, and caught
 * exceptions through logFailure, all via the shared SharedState logger. The class keeps no state
 * of its own beyond the server, so the methods are independent of one another.
 */
package app.card.repository

import ai.eltano.repository.RecordRepository
import ai.eltano.server.RecordServer
import ai.eltano.server.model.BusinessException
import ai.eltano.server.model.request.AddAudioContentReq
import ai.eltano.server.model.request.AddAudioReq
import ai.eltano.server.model.request.AsrCallbackReq
import ai.eltano.server.model.request.UpdateAudioReq
import ai.eltano.server.model.request.UploadUrlReq
import ai.eltano.server.model.resolveException
import ai.eltano.server.model.Audio
import ai.eltano.server.model.response.UploadUrlRes
import app.trace2.TraceRequestContext
import state.SharedState

/** Record Repository Implementation */
class RecordRepositoryImpl(private val server: RecordServer) : RecordRepository {

    /**
     * Sends the request once and maps the outcome to one of four results: success with data,
     * failure for null data, BusinessException for a rejected body, or a plain Exception for a
     * failed response or a thrown error. The other methods repeat this template, so a change to
     * the rules has to be copied into each of them.
     */
    override suspend fun addAudio(req: AddAudioReq): Result<Audio?> {
        return try {
            val response = server.addAudio(req)
            if (response.isSuccessful) {
                val body = response.body()
                // A missing body counts as a business failure even when the response itself
                // succeeded, so it falls into the else branch and gets the fallback message and
                // code.
                if (body != null && body.isSuccess) {
                    // Success; a successful response must carry data
                    val data = body.data
                    // This null-data failure is the only failure branch that writes no log, and
                    // callers can tell it apart from the others only by its message text.
                    if (data != null) Result.success(data)
                    else Result.failure(Exception("Server returned success but data is null"))
                } else {
                    // Business error (Server business logic returned failure)
                    val msg = body?.msg ?: "Unknown Business Error"
                    // For example, a null body gives BusinessException(-1, "Unknown Business
                    // Error"), while a body with isSuccess false keeps the server's own code and
                    // msg.
                    val code = body?.code ?: -1
                    SharedState.logger.logWarning("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                // HTTP error (404, 500, etc.)
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                // The message carries both the status code and the response's status text, for
                // example "HTTP Error: 500 <text>", so the log line and the returned exception
                // read the same.
                SharedState.logger.logError(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            // Request error (network failure, etc.)
            val exception = e.resolveException()
            // Any caught Exception is first passed through resolveException, and that resolved
            // exception is both logged and returned, so the log and the Result describe the same
            // error.
            SharedState.logger.logFailure(exception, "Network Request Failed")
            Result.failure(exception)
        }
    }

    /**
     * Same path as addAudio, differing only in which server call it makes, so it has the same
     * null-data rule and the same fallback code -1.
     */
    override suspend fun addAudioContent(req: AddAudioContentReq): Result<Audio?> {
        return try {
            val response = server.addAudioContent(req)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    // Success; a successful response must carry data
                    val data = body.data
                    if (data != null) Result.success(data)
                    else Result.failure(Exception("Server returned success but data is null"))
                } else {
                    // Business error (Server business logic returned failure)
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    SharedState.logger.logWarning("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                // HTTP error (404, 500, etc.)
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.logError(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            // Request error (network failure, etc.)
            val exception = e.resolveException()
            SharedState.logger.logFailure(exception, "Network Request Failed")
            Result.failure(exception)
        }
    }

    /**
     * Success here depends only on the body's isSuccess flag, and no payload reaches the caller.
     */
    override suspend fun asrCallback(req: AsrCallbackReq): Result<Unit> {
        return try {
            val response = server.asrCallback(req)
            if (response.isSuccessful) {
                val body = response.body()
                // On success the map step turns body.data into Unit, so a null data field still
                // gives success here, unlike the methods that return an Audio.
                if (body != null && body.isSuccess) {
                    // Success; the response data is not used
                    Result.success(body.data).map { }
                } else {
                    // Business error (Server business logic returned failure)
                    val msg = body?.msg ?: "Unknown Business Error"
                    // Uses the same -1 fallback as the other methods, so callers that match on
                    // BusinessException codes see one value for a missing body across every call.
                    val code = body?.code ?: -1
                    SharedState.logger.logWarning("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                // HTTP error (404, 500, etc.)
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.logError(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            // Request error (network failure, etc.)
            val exception = e.resolveException()
            SharedState.logger.logFailure(exception, "Network Request Failed")
            Result.failure(exception)
        }
    }

    /**
     * Passes the id straight to the server with no local check, so an empty or unknown id is
     * judged only by the server's reply.
     */
    override suspend fun deleteAudio(audioId: String): Result<Unit> {
        return try {
            val response = server.deleteAudio(audioId)
            if (response.isSuccessful) {
                val body = response.body()
                // Like asrCallback, success needs only the flag, and whatever data comes back is
                // dropped.
                if (body != null && body.isSuccess) {
                    // Success; the response data is not used
                    Result.success(body.data).map { }
                } else {
                    // Business error (Server business logic returned failure)
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    SharedState.logger.logWarning("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                // HTTP error (404, 500, etc.)
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.logError(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            // Request error (network failure, etc.)
            val exception = e.resolveException()
            SharedState.logger.logFailure(exception, "Network Request Failed")
            Result.failure(exception)
        }
    }

    /**
     * This is the only method that takes a trace id, and it forwards the id to the server as a
     * request context object.
     */
    override suspend fun getUploadUrl(
        req: UploadUrlReq,
        xTraceId: String?
    ): Result<UploadUrlRes?> {
        return try {
            // For example, "  abc " becomes "abc", while null, "" or "   " all become null, so a
            // blank id is never sent.
            val traceId = xTraceId?.trim()?.takeIf { it.isNotEmpty() }
            // With no usable id the context is null, and the server call goes ahead without a
            // trace context.
            val ctx = traceId?.let { TraceRequestContext(it) }
            val response = server.getUploadUrl(req, ctx)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    // Success; a successful response must carry data
                    val data = body.data
                    // Like addAudio, a successful body without data becomes a failure here, so
                    // callers that get success can rely on a URL result being present.
                    if (data != null) Result.success(data)
                    else Result.failure(Exception("Server returned success but data is null"))
                } else {
                    // Business error (Server business logic returned failure)
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    SharedState.logger.logWarning("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                // HTTP error (404, 500, etc.)
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.logError(msg)
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            // Request error (network failure, etc.)
            val exception = e.resolveException()
            SharedState.logger.logFailure(exception, "Network Request Failed")
            Result.failure(exception)
        }
    }

    /**
     * Sends the id and the update body together, then applies the same four-way mapping as
     * addAudio.
     */
    override suspend fun updateAudio(
        audioId: String,
        req: UpdateAudioReq
    ): Result<Audio?> {
        return try {
            val response = server.updateAudio(audioId, req)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    // Success; a successful response must carry data
                    val data = body.data
                    // The declared type allows a null Audio, yet this branch never returns success
                    // with null, so a success result always carries an Audio.
                    if (data != null) Result.success(data)
                    else Result.failure(Exception("Server returned success but data is null"))
                } else {
                    // Business error (Server business logic returned failure)
                    val msg = body?.msg ?: "Unknown Business Error"
                    val code = body?.code ?: -1
                    SharedState.logger.logWarning("Business Error: [$code] $msg")
                    Result.failure(BusinessException(code, msg))
                }
            } else {
                // HTTP error (404, 500, etc.)
                val msg = "HTTP Error: ${response.code()} ${response.message()}"
                SharedState.logger.logError(msg)
                // The server's HTTP failures are returned as a plain Exception rather than a
                // BusinessException, so callers can check the exception type to tell a transport
                // failure from a business rejection.
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            // Request error (network failure, etc.)
            val exception = e.resolveException()
            SharedState.logger.logFailure(exception, "Network Request Failed")
            Result.failure(exception)
        }
    }
}
