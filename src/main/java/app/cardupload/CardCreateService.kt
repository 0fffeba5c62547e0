/*
 * Opens the card-creation WebSocket and passes its results to per-connection callbacks. openSocket
 * turns the base URL into a ws or wss URL with encoded query values, derives an Origin header,
 * registers a CardCreateSocketListener with the connector and suspends until that listener reports
 * open or failure. The listener then calls completeConnection with the final response, or with
 * null on error, and reads the shared maps and set below. All three are keyed by the connection id
 * that openSocket returns.
 */
package app.cardupload

import ai.eltano.observability.core.MonitorClient
import ai.eltano.websocket.model.CardCreateRequest
import ai.eltano.websocket.model.CardCreateResponse
import app.trace2.TraceHeaders
import com.squareup.moshi.Moshi
import websocket.WebSocketConnector
import kotlinx.coroutines.CompletableDeferred
import timber.log.Timber
import okhttp3.Request
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

//  * 负责管理创建卡片 WebSocket 连接与响应解析。
class CardCreateService(
    val connectionRegistry: WebSocketConnector,
    val monitor: MonitorClient
) {

    val moshi: Moshi = Moshi.Builder().build()
    val requestAdapter = moshi.adapter(CardCreateRequest::class.java)
    val responseAdapter = moshi.adapter(CardCreateResponse::class.java)
    /**
     * Callbacks keyed by connection id. completeConnection removes an entry before running it, so
     * each registered callback runs at most once.
     */
    val pendingCallbacks = ConcurrentHashMap<String, (CardCreateResponse?) -> Unit>()
    /**
     * Status listeners keyed by connection id. One is invoked for each status message and dropped
     * when its connection completes.
     */
    val statusListeners = ConcurrentHashMap<String, (String?) -> Unit>()
    /**
     * Ids that got a final result. The listener's close and failure handlers remove an id from
     * here to tell a routine close from an early one.
     */
    val completedIds = ConcurrentHashMap.newKeySet<String>()

    suspend fun openSocket(
        baseUrl: String,
        sessionId: String,
        mediaId: String,
        timeZone: String,
        language: String,
        traceId: String?
    ): String? {
        val connectionId = "_" + UUID.randomUUID().toString()
        val deferred = CompletableDeferred<Boolean>()
        val listener = CardCreateSocketListener(
            connectionId = connectionId,
            service = this,
            mediaId = mediaId,
            traceId = traceId,
            deferred = deferred,
            baseUrl = baseUrl,
            sessionId = sessionId,
            timeZone = timeZone,
            language = language
        )
        val wsBase = when {
            baseUrl.startsWith("https://") -> baseUrl.replace("https://", "wss://")
            baseUrl.startsWith("http://") -> baseUrl.replace("http://", "ws://")
            else -> "wss://$baseUrl"
        }
        Timber.d("buildUrl baseUrl=$baseUrl -> wsUrl=$wsBase")
        val nowUrl = buildString {
            append(wsBase)
            // The path is appended directly, so the base URL must end with "/". Query values are
            // URL-encoded before they are appended.
            append("ws/card/create?")
            append("sessionid=")
            append(URLEncoder.encode(sessionId, "UTF-8"))
            append("&media_id=")
            append(URLEncoder.encode(mediaId, "UTF-8"))
            append("&time_zone=")
            append(URLEncoder.encode(timeZone, "UTF-8"))
            append("&language=")
            append(language)
        }
        //  * 打印最终 WebSocket URL（参数值明文）
        Timber.d("url=$nowUrl")
        //  * 构建 Origin：WebSocket 地址换回 http(s) 并去掉路径
        var originNow = nowUrl
            .replace("wss://", "https://")
            .replace("ws://", "http://")
        val pathStart = originNow.indexOf('/', 8)
        if (pathStart > 0) {
            originNow = originNow.substring(0, pathStart)
        }

        val requestNow = Request.Builder().apply {
            url(nowUrl)
            TraceHeaders.addTraceHeader(this, traceId)
            addHeader("Origin", originNow)
            addHeader("User-Agent", "Android WebSocket Client")
        }.build()
        connectionRegistry.connect(connectionId, requestNow, listener)
        // Suspends until the listener completes the deferred: true from onOpen, or false from
        // onFailure before open. A false result makes openSocket return null.
        val accepted = deferred.await()
        return if (accepted) connectionId else null
    }

    /**
     * Marks the id completed before removing the callback, so the close or failure that follows
     * the final message is treated as routine. The status listener is dropped too, so no status
     * update reaches the caller after the result.
     */
    fun completeConnection(connectionId: String, response: CardCreateResponse?) {
        completedIds.add(connectionId)
        val callback = pendingCallbacks.remove(connectionId)
        statusListeners.remove(connectionId)
        callback?.invoke(response)
    }
}
