/*
 * Receives streaming speech recognition responses and errors and writes the results into the
 * shared state of a GoogleSpeechStreamer. onNext throttles its debug logging, records the first
 * transcript via clientReady, and routes the first alternative either into partial text or, when
 * final, into the accumulated transcript. onError logs details, ignores cancellation, and
 * otherwise reports the throwable and sets a user-facing error message. onCompleted hands off to
 * stopRecognition.
 */
package app.speech2

import android.os.SystemClock
import android.util.Log
import com.google.api.gax.rpc.ApiStreamObserver
import com.google.api.gax.rpc.CancelledException
import com.google.cloud.speech.v2.StreamingRecognizeResponse
import io.grpc.Status
import io.grpc.StatusRuntimeException
import kotlinx.coroutines.flow.update

/**
 * gRPC 流式响应观察者
 */
class SpeechStreamObserver(
    private val viewModel: GoogleSpeechStreamer
) : ApiStreamObserver<StreamingRecognizeResponse> {

    override fun onNext(response: StreamingRecognizeResponse) {
        val streamingResponse = response as StreamingRecognizeResponse
        val dt = SystemClock.elapsedRealtime()
        // The counter is incremented on every response, so the first five responses are always
        // logged.
        val cnt = viewModel.retryCount.incrementAndGet()
        val limitLogs = cnt <= 5
        val lastStop = viewModel.lastStopMillis
        // After the first five, a response is logged only if 1000 ms have passed since the last
        // logged one. lastStopMillis moves only when logging happens. Example: last logged at
        // 1000, now 1500, count 6 gives 500 < 1000, so nothing is logged.
        if (limitLogs || lastStop == 0L || dt - lastStop >= ThrottleMs) {
            viewModel.lastStopMillis = dt
            val startMillis = viewModel.lastStartMillis
            Log.d(
                TAG,
                "onNext#$cnt dt=${dt - startMillis}ms, speechEventType=${runCatching { streamingResponse.speechEventType.name }.getOrDefault("UNKNOWN")}, resultsCount=${streamingResponse.resultsCount}, anyTranscript=${streamingResponse.resultsList.any { it.alternativesList.any { a -> a.transcript.trim().isNotEmpty() } }}"
            )
            if (streamingResponse.resultsCount > 0) {
                val brief = streamingResponse.resultsList.take(3).mapIndexed { idx, r ->
                    val len0 = r.alternativesList.firstOrNull()?.transcript?.trim()?.length ?: 0
                    "r${idx}{final=${r.isFinal}, alts=${r.alternativesCount}, len0=${len0}}"
                }
                Log.d(TAG, "onNext#$cnt resultsBrief: " + brief.joinToString(", "))
            }
        }
        // Only the first result's first alternative is used; other results and alternatives only
        // appear in the log summary.
        val firstResult = streamingResponse.resultsList.firstOrNull()
        val alt = firstResult?.alternativesList?.firstOrNull()
        val text = alt?.transcript?.trim().orEmpty()
        if (text.isNotEmpty()) {
            // compareAndSet lets the first-transcript latency be logged once, until clientReady is
            // reset elsewhere.
            if (viewModel.clientReady.compareAndSet(false, true)) {
                val firstByteDelta = SystemClock.elapsedRealtime() - viewModel.lastStartMillis
                Log.d(TAG, "First transcript received: isFinal=${firstResult?.isFinal}, dt=${firstByteDelta}ms, textLen=${text.length}")
            }
            // A final result is appended with a space and trimmed. Old "hello" plus "world" gives
            // "hello world", and old "" gives "world". The partial text is then cleared.
            if (firstResult?.isFinal == true) {
                viewModel._transcript.update { old ->
                    (old + " " + text).trim()
                }
                viewModel._finalText.value = text
                viewModel._partialText.value = ""
            } else {
                viewModel._partialText.value = text
            }
        }
    }

    override fun onError(t: Throwable) {
        Log.e(TAG, "=== Google Cloud Speech API 错误详情 ===")
        Log.e(TAG, "错误类型: ${t.javaClass.simpleName}")
        Log.e(TAG, "错误消息: ${t.message}")
        Log.e(TAG, "错误堆栈:", t)
        val dt = SystemClock.elapsedRealtime() - viewModel.lastStartMillis
        Log.e(TAG, "dtSinceStart=${dt}ms, firstAudioSent=${viewModel.startPending.get()}, firstTranscriptReceived=${viewModel.clientReady.get()}")

        when (t) {
            is StatusRuntimeException -> {
                Log.e(TAG, "gRPC状态码: ${t.status.code}")
                Log.e(TAG, "gRPC状态描述: ${t.status.description}")
                Log.e(TAG, "gRPC状态原因: ${t.status.cause}")
            }
        }

        var cause = t.cause
        var depth = 1
        // This follows at most three levels of the cause chain.
        while (cause != null && depth <= 3) {
            Log.e(TAG, "Cause ${depth}: ${cause.javaClass.simpleName} - ${cause.message}")
            cause = cause.cause
            depth++
        }
        Log.e(TAG, "=====================================")

        // Cancellation is detected by message text, exception type, or a CANCELLED gRPC status on
        // the direct cause. It returns before reporting or setting _error.
        if (t.message?.contains("CANCELLED") == true || t is CancelledException || t.cause is StatusRuntimeException && (t.cause as StatusRuntimeException).status.code == Status.Code.CANCELLED) {
            Log.d(TAG, "语音识别操作被取消")
            return
        }

        viewModel.monitorClient.captureException(
            throwable = t,
            tag = "speech.google_cloud",
            tags = mapOf("action" to "stream_error")
        )
        // Message substrings are checked in this order, and the first match wins. Otherwise only
        // the first 50 characters are kept, and a null message shows as the text null.
        viewModel._error.value = when {
            t.message?.contains("UNAUTHENTICATED") == true -> "认证失败: Token可能已过期，请刷新Token"
            t.message?.contains("INVALID_ARGUMENT") == true -> "参数错误: ${t.message}"
            t.message?.contains("PERMISSION_DENIED") == true -> "权限不足: ${t.message}"
            t.message?.contains("UNAVAILABLE") == true -> "服务不可用: ${t.message}"
            t.message?.contains("DEADLINE_EXCEEDED") == true -> "请求超时: ${t.message}"
            else -> "识别错误: ${t.message?.take(50)}"
        }
    }

    override fun onCompleted() {
        Log.d(TAG, "Recognition stream completed.")
        viewModel.stopRecognition()
    }

    companion object {
        private const val TAG = "GoogleCloudStreaming"

        // onNext 前几次之后的日志节流间隔
        private const val ThrottleMs = 1000L
    }
}
