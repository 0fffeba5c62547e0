/*
 * Handles the events of one card-creation WebSocket and reports them to CardCreateService. onOpen
 * and onFailure settle the deferred that openSocket awaits. onMessage parses each text frame,
 * sends status updates to the status listener and hands any other frame over as the final result
 * through completeConnection. onClosed and onFailure check the service's completed-id set to
 * decide between two cases. If the close follows a delivered result, only cleanup is needed.
 * Otherwise the close ends the task early, so the callback receives null and the failure is
 * reported to the monitor.
 */
package app.cardupload

import ai.eltano.websocket.model.BaseResponse
import ai.eltano.websocket.model.CardCreateResponse
import ai.eltano.websocket.model.StatusData
import kotlinx.coroutines.CompletableDeferred
import timber.log.Timber
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

//  * 创建卡片 WebSocket 事件监听
class CardCreateSocketListener(
    private val connectionId: String,
    private val service: CardCreateService,
    private val mediaId: String,
    private val traceId: String?,
    private val deferred: CompletableDeferred<Boolean>,
    private val baseUrl: String,
    private val sessionId: String,
    private val timeZone: String,
    private val language: String
) : WebSocketListener() {

    /**
     * Each frame is first parsed as BaseResponse to read dataType. A value of 2 is a status update
     * and 3 a final result. Any other value, or an envelope that parses to null, is still handed
     * over as the final response.
     */
    override fun onMessage(webSocket: WebSocket, text: String) {
        Timber.d("MediaUploadService 收到WebSocket消息: $text")
        try {
            val baseResponse = service.moshi.adapter(BaseResponse::class.java).fromJson(text)
            if (baseResponse?.dataType == 2) {
                val statusAdapter = service.moshi.adapter(StatusData::class.java)
                // data is parsed as an untyped value, so it is written back to JSON and read again
                // as StatusData. A missing data field leaves statusData null and skips the update.
                val statusData = baseResponse.data?.let {
                    val dataJson = service.moshi.adapter(Any::class.java).toJson(it)
                    statusAdapter.fromJson(dataJson)
                }
                statusData?.let { data ->
                    service.monitor.addBreadcrumb(
                        "upload.websocket.status_changed",
                        "创建卡片 WebSocket 状态更新",
                        mapOf(
                            "connection_id" to connectionId,
                            "status" to data.status,
                            "trace_id" to traceId.orEmpty(),
                            "stage" to "status_update"
                        )
                    )
                    service.statusListeners[connectionId]?.invoke(data.status)
                }
            } else if (baseResponse?.dataType == 3) {
                // The whole frame, not only its data field, is parsed as the final response.
                val finalResponse = service.moshi.adapter(CardCreateResponse::class.java).fromJson(text)
                service.completeConnection(connectionId, finalResponse)
            } else {
                service.completeConnection(
                    connectionId,
                    service.responseAdapter.fromJson(text)
                )
            }
        } catch (e: Exception) {
            // Any parse error ends the task. The monitor gets truncated tails of the connection
            // parameters and of the frame text, at most 800 characters of text, and the callback
            // receives null.
            Timber.e(e, "解析WebSocket响应失败: $text")
            service.monitor.captureException(
                e,
                "upload.websocket",
                mapOf(
                    "stage" to "ws_parse_failed",
                    "connection_id" to connectionId,
                    "base_url_tail" to baseUrl.takeLast(120),
                    "session_id_tail" to sessionId.takeLast(32),
                    "media_id_tail" to mediaId.takeLast(64),
                    "time_zone" to timeZone,
                    "language" to language,
                    "text_tail" to text.takeLast(800)
                )
            )
            service.completeConnection(connectionId, null)
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answers the server's close frame with a normal 1000 close so the close handshake
        // finishes and onClosed follows.
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        // remove returns true only for an id marked by completeConnection, and removing it here
        // keeps the set from growing. In that case only the connector entry and any leftover map
        // entries are cleared.
        if (service.completedIds.remove(connectionId)) {
            Timber.d("WebSocket在最终结果后关闭: $connectionId, code=$code, reason=$reason")
            service.connectionRegistry.release(connectionId)
            service.pendingCallbacks.remove(connectionId)
            service.statusListeners.remove(connectionId)
        } else {
            Timber.d("WebSocket连接已关闭: $connectionId, code=$code, reason=$reason")
            service.connectionRegistry.release(connectionId)
            // An abnormal close code is reported and completes the callback with null here. A
            // normal 1000 close completes it with null below, so the waiting create fails at once.
            if (code != 1000) {
                Timber.w("WebSocket异常关闭 (code=$code, reason=$reason)，任务可能需要重试")
                service.monitor.captureBusinessError(
                    "upload.websocket.closed_abnormally",
                    "创建卡片 WebSocket 异常关闭",
                    mapOf(
                        "connection_id" to connectionId,
                        "code" to code.toString(),
                        "reason" to reason,
                        "media_id_tail" to mediaId.takeLast(64),
                        "trace_id" to (traceId ?: ""),
                        "stage" to "closed",
                        "failure_reason" to "ws_closed_abnormally"
                    ),
                    listOf("upload-websocket", "closed_abnormally", code.toString())
                )
                service.completeConnection(connectionId, null)
            }
            service.pendingCallbacks.remove(connectionId)?.invoke(null)
            service.statusListeners.remove(connectionId)
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // A failure after the final result gets cleanup only, so the caller's callback is never
        // run twice.
        if (service.completedIds.remove(connectionId)) {
            Timber.w("WebSocket连接在最终结果后关闭，忽略晚到 failure: $connectionId")
            service.connectionRegistry.release(connectionId)
            service.pendingCallbacks.remove(connectionId)
            service.statusListeners.remove(connectionId)
            return
        }
        Timber.e(t, "WebSocket连接失败: ${response?.message.toString()}")
        // When no HTTP response arrived, as with a connect error, the report uses -1 as the code
        // and "null" as the message.
        service.monitor.captureException(
            t,
            "upload.websocket",
            mapOf(
                "stage" to "ws_failure",
                "connection_id" to connectionId,
                "base_url_tail" to baseUrl.takeLast(120),
                "session_id_tail" to sessionId.takeLast(32),
                "media_id_tail" to mediaId.takeLast(64),
                "time_zone" to timeZone,
                "language" to language,
                "http_code" to (response?.code?.toString() ?: "-1"),
                "http_message" to (response?.message ?: "null")
            )
        )
        // Only the first completion of a deferred counts. This one makes openSocket return null
        // when the socket never opened, and does nothing after onOpen has already completed it
        // with true.
        deferred.complete(false)
        service.connectionRegistry.release(connectionId)
        service.completeConnection(connectionId, null)
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        Timber.d("WebSocket连接已建立: $connectionId")
        service.monitor.addBreadcrumb(
            "upload.websocket.connected",
            "创建卡片 WebSocket 已连接",
            mapOf(
                "connection_id" to connectionId,
                "media_id_tail" to mediaId.takeLast(64),
                "stage" to "connected",
                "trace_id" to (traceId ?: "")
            )
        )
        // Resumes openSocket, which then returns the connection id.
        deferred.complete(true)
    }
}
