/*
 * Sends one talk request over a fresh dialog WebSocket and suspends until the server marks a
 * response final, the connection ends, or five minutes pass. run() opens the socket through the
 * service's connect(), fetches it from the repository by the returned id, and registers a callback
 * in the service's connections map. Every streamed response is forwarded to the caller's callback
 * as it arrives. The returned value is the last non-null response seen, or null on a setup failure
 * or timeout.
 */
package app.cardupload

import ai.eltano.websocket.model.CreateDialogV2Request
import ai.eltano.websocket.model.CreateDialogV2Response
import ai.eltano.websocket.model.LocationInfo
import ai.eltano.websocket.model.ImageInfo
import com.squareup.moshi.JsonAdapter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import timber.log.Timber
import websocket.WebSocketConnector

/**
 * DialogUploadCoroutine类：WebSocket同步上传处理器
 *
 * 实现基于WebSocket的即时对话请求
 *
 * 处理流程：
 * 1. 建立WebSocket连接
 * 2. 发送CreateDialogV2Request请求
 * 3. 等待服务端响应（CompletableDeferred）
 * 4. 返回处理结果给调用者
 *
 * 超时设置：默认300秒（5分钟）
 */
class DialogUploadCoroutine(
    private val service: `DialogV2Service`,
    private val baseUrl: String,
    private val sessionId: String,
    private val speakId: String,
    private val mediaId: String,
    private val timeZone: String,
    private val language: String,
    private val cardId: String?,
    private val headers: String,
    private val message: String,
    private val attachments: List<ImageInfo>,
    private val location: LocationInfo?,
    private val snapshotId: String?,
    private val threadId: String?,
    private val callback: (CreateDialogV2Response?) -> Unit
) {
    /**
     * 执行WebSocket上传
     *
     * 流程：
     * 1. 建立WebSocket连接
     * 2. 发送CreateDialogV2Request
     * 3. 等待响应（默认超时300秒）
     * 4. 清理连接
     *
     * @return 服务端响应对象，失败返回null
     */
    suspend fun run(): CreateDialogV2Response? {
        // 1. 建立WebSocket连接
        val connectionId = service.connect(
            baseUrl, sessionId, speakId, mediaId, timeZone, language, cardId, headers
        )

        // connect() yields null when the socket fails before opening; no callback has been
        // registered yet at this point.
        if (connectionId == null) {
            Timber.w("无法建立WebSocket连接 for media upload")
            return null
        }

        // 2. 获取WebSocket连接
        val webSocket = service.webSocketRepository.getConnection(connectionId)
        if (webSocket == null) {
            Timber.w("连接不存在: $connectionId")
            return null
        }

        val request = CreateDialogV2Request(
            operation = "talk",
            text = message,
            imageInfoList = attachments,
            locationInfo = location,
            snapshotId = snapshotId,
            threadId = threadId
        )
        // The lazy value is typed Any, so it is cast to the request adapter that
        // DialogJsonTypeSupplier builds for index 0.
        val requestJson = (service.requestJsonAdapter.value as JsonAdapter<CreateDialogV2Request>).toJson(request)

        Timber.i("发送WebSocket创建卡片请求JSON (v2): $requestJson")
        Timber.i("请求参数详情 - snapshotId: ${request.snapshotId}, threadId: ${request.threadId}")

        val deferred = CompletableDeferred<CreateDialogV2Response?>()
        // completed and lastResponse are captured by the callback below; once the flag is set,
        // every later call is a no-op, so the caller's callback sees nothing after the final
        // response.
        var completed = false
        var lastResponse: CreateDialogV2Response? = null
        // 5. 注册回调：转发每条响应，收到最终响应或连接结束时结束等待
        service.connections[connectionId] = { response: CreateDialogV2Response? ->
            if (!completed) {
                if (response != null) {
                    lastResponse = response
                    callback(response)
                }
                // Example: responses with finall false, false, true forward all three and complete
                // with the third; a null arriving after two responses completes with the second.
                if (response == null || response.data?.finall == true) {
                    completed = true
                    deferred.complete(lastResponse)
                }
            }
        }
        // The callback is registered before sending, so a response that arrives immediately still
        // finds it in the map.
        val sent = webSocket.send(requestJson!!)

        if (!sent) {
            Timber.w("发送WebSocket消息失败")
            service.connections.remove(connectionId)
            return null
        }

        return try {
            // 300000 ms is 300 seconds; when it elapses withTimeout throws
            // TimeoutCancellationException, which is caught below.
            withTimeout(300000L) {
                deferred.await()
            }
        } catch (e: TimeoutCancellationException) {
            Timber.w("WebSocket响应超时 for media upload")
            null
        } finally {
            // Runs after a result, a timeout or a cancellation, so no callback for this id stays
            // in the shared map once run() returns.
            service.connections.remove(connectionId)
            WebSocketConnector.unregister(service.webSocketRepository, connectionId)
        }
    }

}
