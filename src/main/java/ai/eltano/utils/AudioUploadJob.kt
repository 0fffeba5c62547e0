/*
 * Uploads an audio file with an HTTP PUT, making up to three attempts with a growing pause between
 * them, and records each outcome as monitor breadcrumbs and SharedState log entries. runPipeline
 * is an extension on MediaUploader and uses its monitorClient, apiServerFactory and buildMetadata.
 * The caller gets the Response when the server answered with success, with a status that is not
 * retried, or with any failure on the third attempt, and must close it. It gets null when the file
 * is missing or empty, or when a request threw. Only the null paths reach the final exception
 * report.
 */
package ai.eltano.utils

import ai.eltano.utils.MediaUploader.Companion.RETRYABLE_STATUS_CODES
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import state.SharedState
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import app.common.RecordingUtils
import app.trace2.TraceRequestContext

suspend fun MediaUploader.runPipeline(
    file: File,
    traceId: String?,
    url: String,
    source: String
): Response? {
    // Incremented at the top of each pass, so it is 1-based inside the body and equals the number
    // of tries once the loop ends.
    var attempt = 0
    // Set only on the two paths that break out of the loop, so it is non-null whenever control
    // reaches the final report.
    var lastError: Throwable? = null

    while (attempt < 3) {
        attempt++
        try {
            // Checked on every pass, so a file deleted between retries stops the loop instead of
            // sending an empty body.
            if (!file.exists() || file.length() <= 0L) {
                val error = FileNotFoundException(
                    "音频文件不存在或为空，终止上传重试: ${describeFile(file)}"
                )
                monitorClient.addBreadcrumb(
                    "upload.audio.invalid_file",
                    "audio file missing or empty before upload",
                    buildMetadata(
                        file = file,
                        attempt = attempt,
                        extra = mapOf("file_exists" to file.exists().toString())
                    )
                )
                SharedState.error(error, error.message.orEmpty())
                lastError = error
                // Break rather than retry, because waiting will not make the file appear.
                break
            }

            // 1️⃣ 封装上传请求体
            val mediaType = "audio/aac".toMediaTypeOrNull()
            val body: RequestBody = file.asRequestBody(mediaType)

            // A blank traceId sends no header, and a padded one is trimmed, so " abc " is sent as
            // X-Trace-Id: abc. The tag lets code that sees the request read the same context.
            val traceContext = traceId
                ?.takeIf { it.isNotBlank() }
                ?.let { TraceRequestContext(it.trim()) }

            val request = Request.Builder()
                .url(url)
                .method("PUT", body)
                .apply {
                    traceContext?.let {
                        header("X-Trace-Id", it.traceId)
                        tag(TraceRequestContext::class.java, it)
                    }
                }
                .build()

            // execute() blocks the calling thread until a response arrives or an IOException is
            // thrown.
            val response = apiServerFactory.value
                .newCall(request)
                .execute()

            // 2️⃣ 上传成功
            if (response.isSuccessful) {
                // A recovery event is recorded only when an earlier attempt failed.
                if (attempt > 1) {
                    monitorClient.addBreadcrumb(
                        RecordingUtils.uploadRecoveredEvent(
                            traceId,
                            source,
                            attempt,
                            buildMetadata(
                                file = file,
                                attempt = attempt,
                                extra = mapOf("status_code" to response.code.toString())
                            )
                        )
                    )
                }
                SharedState.info("音频上传成功，attempt=$attempt")
                // The open response goes to the caller, who must close it.
                return response
            }

            // 3️⃣ 可重试 → 停一下再上传
            if (attempt < 3 && response.code in RETRYABLE_STATUS_CODES) {
                // Closed because this response is discarded, and an unclosed OkHttp response keeps
                // its connection held.
                response.close()
                // The wait is 3000 ms after attempt 1 and 6000 ms after attempt 2. This branch
                // needs attempt < 3, so the cap of 4 never applies.
                val waitMs = 3000L * attempt.coerceAtMost(4)
                monitorClient.addBreadcrumb(
                    RecordingUtils.uploadRetryEvent(
                        traceId,
                        source,
                        attempt,
                        "http_${response.code}",
                        buildMetadata(
                            file = file,
                            attempt = attempt,
                            extra = mapOf(
                                "status_code" to response.code.toString(),
                                "backoff_ms" to waitMs.toString()
                            )
                        )
                    )
                )
                SharedState.warn(
                    "音频上传失败(code=${response.code})，将在${waitMs}ms后重试 attempt=$attempt"
                )
                delay(waitMs)
                continue
            }

            // Reached for a status that is not retried, or for any failing status on the third
            // attempt. The failed response is returned, not null, and lastError stays null, so no
            // exception is captured.
            monitorClient.addBreadcrumb(
                "upload.audio.exhausted",
                "audio upload ended without retry",
                buildMetadata(
                    file = file,
                    attempt = attempt,
                    extra = mapOf(
                        "status_code" to response.code.toString(),
                        "retryable_status" to (response.code in RETRYABLE_STATUS_CODES).toString()
                    )
                )
            )
            SharedState.warn("音频上传失败(code=${response.code})，不再重试 attempt=$attempt")
            return response

        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation, including during delay, is not counted as a
            // failed attempt.
            throw e
        } catch (e: Exception) {
            lastError = e
            // SocketTimeoutException and SocketException are both IOException subclasses, so every
            // IOException is retried. Other exceptions, such as an invalid URL rejected by the
            // request builder, end the loop at once.
            val retryable = e is IOException ||
                    e is SocketTimeoutException ||
                    e is SocketException

            if (retryable && attempt < 3) {
                // Same schedule as the HTTP retry: 3000 ms, then 6000 ms.
                val waitMs = 3000L * attempt.coerceAtMost(4)
                monitorClient.addBreadcrumb(
                    RecordingUtils.uploadRetryEvent(
                        traceId,
                        source,
                        attempt,
                        e::class.java.simpleName,
                        buildMetadata(
                            file = file,
                            attempt = attempt,
                            extra = mapOf("exception" to e::class.java.simpleName, "backoff_ms" to waitMs.toString())
                        )
                    )
                )
                SharedState.warnException(
                    e, "音频上传异常 attempt=$attempt，将在${waitMs}ms后重试"
                )
                delay(waitMs)
                continue
            }
            monitorClient.addBreadcrumb(
                "upload.audio.exhausted",
                "audio upload aborted after exception",
                buildMetadata(
                    file = file,
                    attempt = attempt,
                    extra = mapOf("exception" to e::class.java.simpleName, "retryable_exception" to retryable.toString())
                )
            )
            SharedState.error(e, "文件上传失败 attempt=$attempt")
            break
        }
    }

    // Here attempt is the number of tries made, for example 1 for a missing file or 3 for
    // exceptions on every attempt.
    lastError?.let {
        SharedState.error(it, "音频上传最终失败，共尝试${attempt}次")
        monitorClient.captureException(
            it,
            "upload.audio",
            buildMetadata(
                file = file,
                attempt = attempt,
                extra = mapOf(
                    "exception" to it::class.java.simpleName,
                    "source" to source
                )
            )
        )
    }
    // null tells the caller that no usable response was received.
    return null
}
