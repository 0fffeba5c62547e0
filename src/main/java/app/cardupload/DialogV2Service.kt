/*
 * Opens dialog WebSockets and holds the state that the listener and the upload coroutine share: an
 * IO coroutine scope, lazily built Moshi adapters and a thread-safe map from connection id to
 * response callback. connect() builds the ws or wss URL with its query parameters and derives an
 * Origin header. It then asks the repository to open the socket with a new DialogSocketListener
 * and suspends until that listener reports open or failure. Callers register a callback under the
 * returned id before sending; the listener looks it up for each message and removes it when the
 * socket closes or fails.
 */
package app.cardupload

import ai.eltano.service.UploadQueueManager
import ai.eltano.utils.newUuidNoDashes
import ai.eltano.websocket.model.CreateDialogV2Response
import ai.eltano.websocket.service.ConnectionState
import app.trace2.TraceHeaders
import java.net.URLEncoder
import com.squareup.moshi.Moshi as JsonMapper
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber
import okhttp3.Request
import websocket.WebSocketConnector

/**
 * DialogV2Service类：WebSocket服务
 *
 * 提供WebSocket连接管理
 *
 * 主要功能：
 * 1. 建立WebSocket连接（buildUrl）
 * 2. 监听服务端响应（DialogSocketListener）
 * 3. 提供连接状态流（connectionState）
 */
class DialogV2Service(
    val webSocketRepository: WebSocketConnector,
    val uploadQueueManager: UploadQueueManager,
) {
    // 协程作用域（IO线程）
    val scope = CoroutineScope(Dispatchers.IO)
    // JSON序列化器
    val moshi = lazy {
        // Built on the first read of moshi.value, which the adapter suppliers below trigger when
        // their own lazy values are first read.
        app.channel.FactoryFunction0(12).invoke() as JsonMapper
    }

    // 连接状态流
    private val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    /**
     * Read-only view of _connectionState; it starts at DISCONNECTED and no method of this class
     * assigns it.
     */
    val connectionState: StateFlow<ConnectionState> = _connectionState

    // 请求/响应JSON类型适配器
    val requestJsonAdapter = lazy(DialogJsonTypeSupplier(this, 0))
    val responseJsonAdapter = lazy(DialogJsonTypeSupplier(this, 1))

    // 连接映射表（connectionId -> callback）
    val connections = ConcurrentHashMap<String, (CreateDialogV2Response?) -> Unit>()

    /**
     * 构建WebSocket URL
     *
     * @param baseUrl 基础URL
     * @param sessionId 会话ID
     * @param speakId 说话ID
     * @param mediaId 媒体ID
     * @param timeZone 时区
     * @param language 语言
     * @param cardId 卡片ID（可选）
     * @return 完整的WebSocket URL
     */
    private fun buildUrl(
        baseUrl: String,
        sessionId: String,
        speakId: String,
        mediaId: String,
        timeZone: String,
        language: String,
        cardId: String?
    ): String {
        // 将HTTP URL转换为WebSocket URL
        val wsUrl = if (baseUrl.startsWith("https://")) {
            baseUrl.replace("https://", "wss://")
        } else if (baseUrl.startsWith("http://")) {
            baseUrl.replace("http://", "ws://")
        } else {
            "wss://$baseUrl"
        }
        Timber.i("buildUrl baseUrl=$baseUrl -> wsUrl=$wsUrl")

        // 构建完整URL
        val sb = StringBuilder()
        // The path is appended straight after the scheme and host, so baseUrl must end with a
        // slash; sessionId, mediaId and timeZone are URL-encoded, while speak_id, language and
        // card_id are appended as given.
        sb.append(wsUrl).append("ws/v2/dialog?")
            .append("sessionid=").append(URLEncoder.encode(sessionId, "UTF-8"))
            .append("&speak_id=").append(speakId)
            .append("&media_id=").append(URLEncoder.encode(mediaId, "UTF-8"))
            .append("&time_zone=").append(URLEncoder.encode(timeZone, "UTF-8"))
            .append("&language=").append(language)
            .append("&is_retry=0")

        // 添加card_id（如果提供）
        if (cardId != null && cardId != "null") {
            // The literal string "null" is treated like a missing id and leaves card_id out of the
            // URL.
            sb.append("&card_id=").append(cardId)
        }

        val url = sb.toString()
        Timber.i("url=$url")
        return url
    }

    /**
     * 建立WebSocket连接
     *
     * @param baseUrl 基础URL
     * @param sessionId 会话ID
     * @param speakId 说话ID
     * @param mediaId 媒体ID
     * @param timeZone 时区
     * @param language 语言
     * @param cardId 卡片ID（可选）
     * @return 连接ID，如果连接失败则返回null
     */
    suspend fun connect(
        baseUrl: String,
        sessionId: String,
        speakId: String,
        mediaId: String,
        timeZone: String,
        language: String,
        cardId: String?,
        traceId: String,
    ): String? {
        // 生成连接ID
        val connectionId = "dialog_upload_${newUuidNoDashes()}"
        // Completed by the listener's onOpen with true or by its onFailure with false.
        val result = CompletableDeferred<Boolean>()
        val listener = `DialogSocketListener`(connectionId, result, this)

        // 构建WebSocket请求
        val url = buildUrl(baseUrl, sessionId, speakId, mediaId, timeZone, language, cardId)
        // 添加Origin头
        val origin = url.replace("wss://", "https://")
            .replace("ws://", "http://")
            .let { if (it.indexOf('/', 8) > 0) it.substring(0, it.indexOf('/', 8)) else it }
        val request = Request.Builder().apply {
            url(url)
            TraceHeaders.addTraceHeader(this, traceId)
            header("Origin", origin)
            header("User-Agent", "Android WebSocket Client")
        }.build()

        // 打开WebSocket连接
        webSocketRepository.open(connectionId, request, listener)

        // 等待连接结果
        return if (result.await()) {
            // Reached after onOpen; the same id keys the socket in the repository and the caller's
            // callback in connections.
            connectionId
        } else {
            // Reached after onFailure, which has already disconnected the id; result.await()
            // itself has no timeout, so connect() waits until one of the two events arrives.
            null
        }
    }
}
