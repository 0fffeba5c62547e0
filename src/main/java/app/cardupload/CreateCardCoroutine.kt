/*
 * Builds a card-creation request, sends it over a WebSocket and suspends until a matching reply
 * arrives or a deadline passes. The flow is: open a socket, look the connection up in
 * connectionRegistry, read the diagram flag from MMKV, serialize the request, register handlers
 * and send. The service's pendingCallbacks and statusListeners maps are keyed by the connection
 * id, and the completion handler must be in place before the send. Each failure is reported to the
 * monitor with its own "stage" tag, and the function returns null. Once the send succeeds, the
 * handlers are removed and the connection is disconnected whether the wait succeeds, times out or
 * throws.
 */
package app.cardupload

import ai.eltano.server.model.LocationData
import ai.eltano.ui.settings.FunctionKey
import ai.eltano.websocket.model.CardCreateRequest
import ai.eltano.websocket.model.CardCreateResponse
import app.util.MmkvManager
import app.logging.AppLog
import ai.eltano.websocket.model.ImageInfo
import ai.eltano.websocket.model.MarkInfo
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.c
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Sends a "finish" card creation request over its own WebSocket connection and waits for the
 * response. Every failure is reported to the monitor and yields null.
 */
suspend fun CardCreateService.createCard(
    baseUrl: String,
    sessionId: String,
    id: String,
    timeZone: String,
    language: String,
    token: String,
    cardId: Int?,
    createCardType: String?,
    images: List<ImageInfo>,
    list: List<MarkInfo>,
    location: LocationData?,
    time: Double,
    deviceId: String,
    callback: ((String) -> Unit)?
): CardCreateResponse? = withContext(Dispatchers.IO) {

    // Everything below runs on Dispatchers.IO. Any Exception not handled inside this block falls
    // through to the catch at the end, is reported as stage "exception" and makes the function
    // return null.
    try {

            // A null id means no socket was opened. A non-null id is the key used for the
            // registry, pendingCallbacks and statusListeners throughout.
            val connectionId = openSocket(
                baseUrl,
                sessionId,
                id,
                timeZone,
                language,
                token)


            // This report includes the payload counts and the audio duration.
            if (connectionId == null) {
                AppLog.error("无法建立WebSocket连接 for media upload")
                monitor.captureException(
                    IllegalStateException("MediaUploadService.createCard connect failed"),
                    "upload.websocket",
                    mapOf(
                        "stage" to "connect_failed",
                        "base_url_tail" to baseUrl.takeLast(120),
                        "session_id_tail" to sessionId.takeLast(32),
                        "media_id_tail" to id.takeLast(64),
                        "time_zone" to timeZone,
                        "language" to language,
                        "audio_id" to (cardId ?: -1).toString(),
                        "create_card_type" to (createCardType ?: "null"),
                        "image_count" to images.size.toString(),
                        "mark_count" to list.size.toString(),
                        "has_location" to (location != null).toString(),
                        "audio_duration" to (time).toString()
                    )
                )
                return@withContext null
            }


            // Even with an id, the registry may hold no live connection for it. That case is
            // reported as "connection_missing" with a shorter context map, and nothing has been
            // registered yet, so nothing needs removing.
            val connection = connectionRegistry.connections[connectionId]
            if (connection == null) {
                AppLog.error("连接不存在: $connectionId")
                monitor.captureException(
                    IllegalStateException("MediaUploadService.createCard connection missing"),
                    "upload.websocket",
                    mapOf(
                        "stage" to "connection_missing",
                        "connection_id" to connectionId,
                        "base_url_tail" to baseUrl.takeLast(120),
                        "session_id_tail" to sessionId.takeLast(32),
                        "media_id_tail" to id.takeLast(64),
                        "time_zone" to timeZone,
                        "language" to language,
                        "audio_id" to (cardId ?: -1).toString(),
                        "create_card_type" to (createCardType ?: "null")
                    )
                )
                return@withContext null
            }


            // This throw does not escape the function: the outer catch reports it as stage
            // "exception" and returns null.
            if (!MmkvManager.initialized) {
                throw IllegalStateException("MMKV is not initialized, call initialize() first.")
            }
            // The value read under the diagram key from the "default" scoped store is passed as
            // the last constructor argument of the request.
            val isDiagramEnabled = MMKV.mmkvWithID(MmkvManager.scopeKey("default")).c(
                FunctionKey.FUNC_DIAGRAM_ENABLED.key)
            val request = CardCreateRequest(
                "finish",
                deviceId,
                cardId,
                images,
                list,
                createCardType,
                location,
                isDiagramEnabled
            )
            // The debug log records the full serialized request.
            val jsonMessage = requestAdapter.toJson(request)
            AppLog.debug("发送WebSocket创建卡片请求JSON: $jsonMessage")


            // The deferred's type is nullable, so a reply handler that delivers null ends the wait
            // at once and the function returns null without waiting for the timeout.
            val responseDeferred = CompletableDeferred<CardCreateResponse?>()
            // This is registered before the send so the completion handler already exists if the
            // reply is dispatched as soon as the message goes out.
            pendingCallbacks[connectionId] = { response -> responseDeferred.complete(response) }
            // A status listener is added only when a callback was given, and null statuses are
            // dropped before they reach it.
            callback?.let { cb -> statusListeners[connectionId] = { status -> status?.let(cb) } }


            // On failure, both handler entries are removed so no stale entry stays keyed by this
            // connection id.
            val sent = connection.send(jsonMessage)
            if (!sent) {
                AppLog.error("发送WebSocket消息失败")
                monitor.captureException(
                    IllegalStateException("MediaUploadService.createCard websocket send failed"),
                    "upload.websocket",
                    mapOf(
                        "stage" to "send_failed",
                        "connection_id" to connectionId,
                        "base_url_tail" to baseUrl.takeLast(120),
                        "session_id_tail" to sessionId.takeLast(32),
                        "media_id_tail" to id.takeLast(64),
                        "time_zone" to timeZone,
                        "language" to language,
                        "audio_id" to (cardId ?: -1).toString(),
                        "create_card_type" to (createCardType ?: "null"),
                        "image_count" to images.size.toString(),
                        "mark_count" to list.size.toString(),
                        "has_location" to (location != null).toString(),
                        "audio_duration" to (time).toString()
                    )
                )
                pendingCallbacks.remove(connectionId)
                statusListeners.remove(connectionId)
                return@withContext null
            }


            // Base timeout plus half of the audio duration, never below the base timeout
            val baseTimeoutMs = 300_000L
            // Worked example: time = 120 gives 120 × 1000 × 0.5 = 60,000 ms, plus 300,000 =
            // 360,000 ms, so the log below prints 360s.
            val durationBufferMs = (time * 1000 * 0.5).toLong() + baseTimeoutMs
            // maxOf matters only when time is negative. For time = -10 the sum is 295,000 ms, and
            // the maximum lifts it back to 300,000 ms.
            val reasoningTimeoutMs = maxOf(baseTimeoutMs, durationBufferMs)

            AppLog.debug("WebSocket 等待超时: ${reasoningTimeoutMs / 1000}s (audioDuration=${time}s)")

            try {
                // The awaited response, or null from the catch, is the value of this try
                // expression and so the result of the whole function.
                withTimeout(reasoningTimeoutMs) {
                    responseDeferred.await()
                }
            } catch (e: TimeoutCancellationException) {
                AppLog.error("WebSocket响应超时 for media upload")
                monitor.captureException(
                    e,
                    "upload.websocket",
                    mapOf(
                        "stage" to "timeout",
                        "connection_id" to connectionId,
                        "base_url_tail" to baseUrl.takeLast(120),
                        "session_id_tail" to sessionId.takeLast(32),
                        "media_id_tail" to id.takeLast(64),
                        "time_zone" to timeZone,
                        "language" to language,
                        "audio_id" to (cardId ?: -1).toString(),
                        "create_card_type" to (createCardType ?: "null"),
                        "image_count" to images.size.toString(),
                        "mark_count" to list.size.toString(),
                        "has_location" to (location != null).toString(),
                        "audio_duration" to (time).toString()
                    )
                )
                null
            } finally {
                // The finally block runs on success, timeout and any other exception. The handlers
                // are dropped before the disconnect, and each call ends the connection it opened.
                pendingCallbacks.remove(connectionId)
                statusListeners.remove(connectionId)
                connectionRegistry.disconnect(connectionId, "Client disconnect")
            }

    } catch (throwable: Exception) {
        // Failures reported here carry no connection_id, since the id is not in scope in this
        // catch.
        AppLog.error(throwable, "MediaUploadService.createCard 异常")
        monitor.captureException(
            throwable,
            "upload.websocket",
            mapOf(
                "stage" to "exception",
                "base_url_tail" to baseUrl.takeLast(120),
                "session_id_tail" to sessionId.takeLast(32),
                "media_id_tail" to id.takeLast(64),
                "time_zone" to timeZone,
                "language" to language,
                "audio_id" to (cardId ?: -1).toString(),
                "create_card_type" to (createCardType ?: "null"),
                "image_count" to images.size.toString(),
                "mark_count" to list.size.toString(),
                "has_location" to (location != null).toString(),
                "audio_duration" to (time).toString()
            )
        )
        null
    }
}
