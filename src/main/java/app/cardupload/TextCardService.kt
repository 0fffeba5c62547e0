/*
 * Opens one short-lived WebSocket per card request: creating a text card, regenerating a card or
 * its summary, or changing a card's category. Each request method reads the session id from the
 * MMKV "cookie_storage" store and derives a ws/wss URL from the backend base URL. It adds Origin
 * and User-Agent headers and connects under a fresh random tag, so requests never share a
 * connection. The listener it passes holds the suspended caller's continuation. A null or empty
 * session id ends the call with a failure before any connection is made. parseCreateResponse,
 * reachable through the service reference each listener receives, turns a JSON frame into
 * WsCardResponseProgress flags.
 */
package app.cardupload

import ai.eltano.server.model.CardItem
import ai.eltano.service.ActiveIdTracker
import ai.eltano.utils.BackendEndpoint
import ai.eltano.utils.newUuidNoDashes
import ai.eltano.utils.UserSession
import ai.eltano.websocket.model.CardCreateResponse
import ai.eltano.websocket.service.ConnectionState
import app.language.getSpeakLanguageCode
import app.trace2.TraceHeaders
import app.util.MmkvManager
import com.squareup.moshi.Moshi
import ai.eltano.websocket.model.TextCardResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow
import state.SharedState
import okhttp3.WebSocket
import okhttp3.Request
import websocket.WebSocketConnector
import java.io.IOException
import java.net.URLEncoder
import java.util.TimeZone
import java.util.UUID

/**
 * 文本卡片生成服务（WebSocket）
 * - 通过 sessionid 连接 WebSocket，每次请求使用独立的连接标签。
 */
class TextCardService(
    private val webSocket: WebSocketConnector,
    val sessionManager: ActiveIdTracker
) {

    /**
     * One Moshi instance, reused by every parseCreateResponse call.
     */
    val json: Moshi = Moshi.Builder().build()

    /**
     * Starts as DISCONNECTED; connectionState below is this same MutableStateFlow, not a read-only
     * view, so anyone holding it can also assign its value.
     */
    private val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState = _connectionState


    /**
     * 事件文本卡片生成
     * @param text 用户记录事件
     * @param traceId 用户trace_id
     */
    suspend fun createTextCard(text: String, traceId: String): Result<TextCardResponse> = runCatching { suspendCoroutine { cont ->
        val tag = "text_card_${newUuidNoDashes()}"
        // Holder whose element starts as null, handed to the listener at construction.
        val done = Ref.ObjectRef<WebSocket?>()
        // Random id separate from the connection tag, passed to the listener together with the
        // text.
        val recordID = newUuidNoDashes()

        // Built before the session check; if that check fails, this listener is never connected.
        val listener = TextCardOneShotListener(tag, done, text, recordID, this, cont)

        // 以 session_id 为基础构建 ws(s) URL
        val sessionId = getSessionId()
        // Both null (no user id or nothing stored) and an empty string count as logged out.
        if (sessionId.isNullOrEmpty()) {
            // runCatching around suspendCoroutine turns this exception into Result.failure rather
            // than throwing it at the caller. The return keeps connect from running, so cont is
            // resumed only once.
            cont.resumeWithException(Exception("User not logged in or session expired"))
            return@suspendCoroutine
        }

        val baseUrl = BackendEndpoint.getBaseUrl().removeSuffix("api/").removeSuffix("/")
        val wsUrl = buildWsUrl(baseUrl, sessionId)
        // The session id is replaced with *** before the URL is logged.
        SharedState.DEFAULT_KEY.debug("TextCardService createTextCard wsUrl=${wsUrl.replace(sessionId, "***")}")
        val httpUrl = withHttpScheme(baseUrl)
        val builder = Request.Builder()
            .url(wsUrl)
        // Only createTextCard attaches the trace header; the other three requests carry just
        // Origin and User-Agent.
        TraceHeaders.addTraceHeader(builder, traceId)
        builder.addHeader("Origin", httpUrl)
            .addHeader("User-Agent", "Android TextCardWebSocket Client")

        val request = builder.build()
        // connect returns at once; the caller stays suspended until the listener resumes cont.
        webSocket.connect(tag, request, listener)
    } }

    /**
     * 重新生成卡片
     * @param cardId 卡片ID
     * @param isGenerateSummaryImage 是否生成摘要图片
     * @param mediaId 卡片媒体ID
     * @param sourceMediaId 卡片源媒体ID
     */
    suspend fun regenerateCard(
        cardId: Int,
        isGenerateSummaryImage: Boolean,
        mediaId: String,
        sourceMediaId: String?,
        scene: String?,
        categoryId: Int?,
        result: ((String) -> Unit)?
    ): Result<CardItem> = suspendCoroutine { cont ->
        // 卡片更新请求ID
        val reqId = "regenerate_card_once_${UUID.randomUUID()}"
        // Registers the card with sessionManager as soon as the call starts, before the session
        // check and the connection.
        sessionManager.addOngoing(cardId)
        // 使用独立的 WebSocket 连接，隔离进度：每次更新选中卡片开启一条连接
        val oneShot = RegenerateCardSocket(
            reqId,
            cardId,
            isGenerateSummaryImage,
            mediaId,
            sourceMediaId,
            scene,
            categoryId,
            this,
            cont,
            result
        )

        val sessionId = getSessionId()
        if (sessionId.isNullOrEmpty()) {
            // Here the failure is delivered as the Result value itself instead of as a thrown
            // exception.
            cont.resume(Result.failure(Exception("User not logged in or session expired")))
            return@suspendCoroutine
        }

        val baseUrl = BackendEndpoint.getBaseUrl().removeSuffix("api/").removeSuffix("/")
        val wsUrl = buildWsUrl(baseUrl, sessionId)
        SharedState.DEFAULT_KEY.debug(
            "TextCardService regenerateCard wsUrl=${wsUrl.replace(sessionId, "***")}, cardId=$cardId, mediaId=$mediaId, " +
                "sourceMediaId=$sourceMediaId, isGenerateSummaryImage=$isGenerateSummaryImage"
        )
        val httpUrl = withHttpScheme(baseUrl)
        val builder = Request.Builder()
            .url(wsUrl)
            .addHeader("Origin", httpUrl)
            .addHeader("User-Agent", "Android TextCardWebSocket Client")

        // reqId doubles as the connection tag, giving each regeneration its own connection.
        webSocket.connect(reqId, builder.build(), oneShot)
    }

    /**
     * Follows the regenerateCard flow without source media id, scene or category, using a
     * RegenerateSummarySocket listener. The log therefore prints sourceMediaId=null.
     */
    suspend fun regenerateSummary(
        cardId: Int,
        isGenerateSummaryImage: Boolean,
        mediaId: String,
        result: ((String) -> Unit)?
    ): Result<CardItem> = suspendCoroutine { cont ->
        val reqId = "regenerate_summary_once_${UUID.randomUUID()}"
        sessionManager.addOngoing(cardId)
        val oneShot = RegenerateSummarySocket(
            reqId,
            cardId,
            isGenerateSummaryImage,
            mediaId,
            this,
            cont,
            result
        )

        val sessionId = getSessionId()
        if (sessionId.isNullOrEmpty()) {
            cont.resume(Result.failure(Exception("User not logged in or session expired")))
            return@suspendCoroutine
        }

        val baseUrl = BackendEndpoint.getBaseUrl().removeSuffix("api/").removeSuffix("/")
        val wsUrl = buildWsUrl(baseUrl, sessionId)
        SharedState.DEFAULT_KEY.debug(
            "TextCardService regenerateSummary wsUrl=${wsUrl.replace(sessionId, "***")}, cardId=$cardId, mediaId=$mediaId, " +
                "sourceMediaId=null, isGenerateSummaryImage=$isGenerateSummaryImage"
        )
        val httpUrl = withHttpScheme(baseUrl)
        val builder = Request.Builder()
            .url(wsUrl)
            .addHeader("Origin", httpUrl)
            .addHeader("User-Agent", "Android TextCardWebSocket Client")

        webSocket.connect(reqId, builder.build(), oneShot)
    }


    /**
     * 图片卡片分类变更
     * @param cardId 卡片ID
     * @param categoryId 用户选择的分类ID
     * @param mediaId 卡片媒体ID
     * @param sourceMediaId 卡片源媒体ID
     */
    suspend fun updateCategory(
        cardId: Int,
        categoryId: Int,
        mediaId: String,
        sourceMediaId: String?
    ): Result<Boolean> = suspendCoroutine { cont ->
        // 卡片更新请求ID
        val reqId = "update_category_once_${UUID.randomUUID()}"
        // 使用独立的 WebSocket 连接，隔离进度：每次更新选中卡片开启一条连接
        val oneShot = UpdateCategorySocket(
            reqId,
            Ref.ObjectRef<WebSocket?>(),
            cardId,
            categoryId,
            mediaId,
            sourceMediaId,
            this,
            cont
        )

        val sessionId = getSessionId()
        if (sessionId.isNullOrEmpty()) {
            cont.resume(Result.failure(Exception("User not logged in or session expired")))
            return@suspendCoroutine
        }

        val baseUrl = BackendEndpoint.getBaseUrl().removeSuffix("api/").removeSuffix("/")
        val wsUrl = buildWsUrl(baseUrl, sessionId)
        SharedState.DEFAULT_KEY.debug(
            "TextCardService updateCategory wsUrl=${wsUrl.replace(sessionId, "***")}, cardId=$cardId, categoryId=$categoryId, " +
                "mediaId=$mediaId, sourceMediaId=$sourceMediaId"
        )
        val httpUrl = withHttpScheme(baseUrl)
        val builder = Request.Builder()
            .url(wsUrl)
            .addHeader("Origin", httpUrl)
            .addHeader("User-Agent", "Android TextCardWebSocket Client")

        // Unlike the two regenerate calls, updateCategory registers nothing with sessionManager,
        // and its listener receives a fresh empty WebSocket holder.
        webSocket.connect(reqId, builder.build(), oneShot)
    }


    /**
     * Moshi's fromJson declares IOException for malformed input; the annotation exposes that to
     * Java callers.
     */
    @Throws(IOException::class)
    fun parseCreateResponse(text: String): WsCardResponseProgress {
        // A body of literal JSON null yields a null resp, and the fallbacks below turn it into
        // code -1, an empty message and error = true.
        val resp = json.adapter(CardCreateResponse::class.java).fromJson(text)
        val code = resp?.code ?: -1
        // msg wins over message when both are present; trimming lets " success " still match
        // below.
        val message = (resp?.msg ?: resp?.message ?: "").trim()
        val dataType = resp?.dataType
        val status = resp?.data?.status
        val final = resp?.data?.final
        val mediaId = resp?.data?.mediaId
        val firstCard: CardItem? = resp?.data?.cardInfoList?.firstOrNull()
        // 是否成功：code==2000 且 message=="success"
        val success = code == 2000 && message == "success"
        // card is true only for a successful frame with dataType 3 and at least one card. For
        // example, code 2000, "success" and dataType 2 give success without card. An empty
        // cardInfoList gives a null firstCard and card = false.
        val card = success && dataType == 3 && firstCard != null
        // Any code other than 2000, or any other message such as "Success", counts as an error.
        val error = !success
        return WsCardResponseProgress(
            code,
            message,
            dataType,
            status,
            final,
            mediaId,
            firstCard,
            card,
            error
        )
    }

    companion object {

        // 简单构造：/ws/card?sessionid=... 若已是 http(s) 则自动转换协议
        private fun buildWsUrl(baseUrl: String, sessionId: String): String = (if (baseUrl.startsWith("https://")) "wss://" else "ws://")
            .plus(baseUrl.removePrefix("https://").removePrefix("http://"))
            .plus("/ws/card?sessionid=${URLEncoder.encode(sessionId, "UTF-8")}&time_zone=${URLEncoder.encode(TimeZone.getDefault().id, "UTF-8")}&language=${getSpeakLanguageCode()}")

        private fun withHttpScheme(baseUrl: String): String = if (baseUrl.startsWith("http")) baseUrl else "https://" + baseUrl

        /**
         * Null when there is no user id; otherwise the stored string, which is itself null if
         * nothing was saved under the key.
         */
        private fun getSessionId(): String? = UserSession.getUserId()?.let { userId ->
            val mmkv = MmkvManager.getStore("cookie_storage", false)
            // One entry per user id; user 42, for example, reads "session_id_42".
            val key = "session_id_$userId"
            mmkv.decodeString(key)
        }
    }

}
