package app.cardupload

import ai.eltano.server.model.BusinessException
import ai.eltano.websocket.model.RegenerateCardWebSocketRequest
import events.BreadcrumbFactory
import http.ActionLambda
import http.HttpResponse
import kotlin.coroutines.Continuation
import socket.SocketListener
import websocket.WsConnection

/**
 * One-shot listener for a regenerate-card request. It sends one request on open and resumes the
 * continuation with either the final card or a failure.
 */
class RegenerateCardSocket(
    private val logTag: String,
    private val requestId: Int,
    private val regenerateFlag: Boolean,
    private val sessionToken: String,
    private val cardText: String,
    private val summaryText: String,
    private val categoryId: Int?,
    private val service: TextCardService,
    private val continuation: Continuation<Any?>,
    private val onProgress: ((String) -> Unit)?
) : SocketListener(15) {
    /**
     * Makes sure the continuation is resumed at most once and the ongoing entry for requestId is
     * removed only once. After completion, further messages and failures are only logged.
     */
    private var completed = false

    /**
     * Answers the peer's close with a normal close. It does not change completed or resume the
     * continuation.
     */
    override fun onClosing(webSocket: ActionLambda, code: Int, reason: String) {
        (webSocket as WsConnection).close(1000, null)
        state.SharedState.DEFAULT_KEY.info("TextCardService One-shot regenerateCard closing: code=$code, reason=$reason")
    }

    override fun onFailure(webSocket: WsConnection, e: Exception, response: HttpResponse?) {
        // Logging happens before the completed check, so failures that arrive after completion
        // still show up in the log.
        state.SharedState.DEFAULT_KEY.error(e, "TextCardService One-shot regenerateCard failure: " + response?.message)
        if (completed) return
        completed = true
        service.sessionManager.removeOngoing(requestId)
        continuation.resumeWith(Result.failure(e))
        webSocket.close(1001, "Failure")
    }

    override fun onMessage(webSocket: ActionLambda, text: String) {
        state.SharedState.DEFAULT_KEY.info("TextCardService One-shot regenerateCard received: $text")
        if (!completed) {
            try {
                val progress = service.parseProgress(text)
                val sessionManager = service.sessionManager
                val dataType = progress.dataType
                val msg = progress.msg
                val card = progress.card
                val status = progress.status
                val code = progress.code
                state.SharedState.DEFAULT_KEY.info(
                    "TextCardService regenerateCard progress: code=$code, msg=$msg, dataType=$dataType" +
                        ", status=$status, final=${progress.finalFlag}, mediaId=${progress.mediaId}"
                )
                // Forward the non-empty status text of data type 2 messages
                if (dataType != null && dataType == 2 && !status.isNullOrEmpty()) {
                    onProgress?.invoke(status)
                }
                // A final message without a card does not complete the request. It falls through
                // to the error check and, if that also fails, the listener keeps waiting for more
                // messages.
                if (progress.isFinal && card != null) {
                    completed = true
                    sessionManager.removeOngoing(requestId)
                    // The card event is emitted before the caller is resumed.
                    sessionManager.cardEvents.tryEmit(BreadcrumbFactory.fromCardItem(card))
                    continuation.resumeWith(Result.success(card))
                    (webSocket as WsConnection).close(1000, "Final received")
                    return
                }
                if (progress.isError) {
                    completed = true
                    sessionManager.removeOngoing(requestId)
                    // An empty msg is replaced by one built from the code. For example, code 7
                    // gives "request failed (code=7)".
                    val errorMessage = if (msg.isEmpty()) "request failed (code=$code)" else msg
                    continuation.resumeWith(Result.failure(BusinessException(code, errorMessage)))
                    (webSocket as WsConnection).close(1000, "Error received")
                }
            } catch (e: Exception) {
                // Any exception from parsing, or thrown by the onProgress callback, ends the
                // request as a failure.
                completed = true
                service.sessionManager.removeOngoing(requestId)
                continuation.resumeWith(Result.failure(e))
                (webSocket as WsConnection).close(1000, "Parse failed")
                return
            }
        }
    }

    override fun onOpen(webSocket: ActionLambda, response: HttpResponse?) {
        state.SharedState.DEFAULT_KEY.info("TextCardService One-shot WebSocket for regenerateCard opened: $logTag")
        val request = RegenerateCardWebSocketRequest(
            requestId = requestId,
            regenerateFlag = regenerateFlag,
            sessionToken = sessionToken,
            cardText = cardText,
            summaryText = summaryText,
            categoryId = categoryId
        )
        val requestJson = service.json
            .adapter<RegenerateCardWebSocketRequest>(RegenerateCardWebSocketRequest::class.java)
            .toJson(request)
        state.SharedState.DEFAULT_KEY.info("TextCardService send regenerate_card: $requestJson")
        val sendResult = (webSocket as WsConnection).send(requestJson)
        // completed is checked again so a request already finished by another callback is not
        // resumed a second time.
        if (!sendResult && !completed) {
            completed = true
            service.sessionManager.removeOngoing(requestId)
            state.SharedState.DEFAULT_KEY.warn("TextCardService Failed to send regenerate_card message.")
            continuation.resumeWith(Result.failure(Exception("Failed to send message.")))
            webSocket.close(1000, "Send failed")
        }
    }
}
