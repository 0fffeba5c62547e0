/*
 * Runs one regenerate-summary request over a one-shot WebSocket and delivers a single Result to a
 * suspended caller. It follows the same flow as the card socket but sends a smaller
 * RegenerateSummaryRequest that carries only the card id, the flag and the media id. Replies are
 * parsed by service.parseCreateResponse, progress text goes to onProgress, and the request ends on
 * a successful final card, an error reply, a parse failure, a failed send, a peer close or a
 * transport failure. The completed flag and sessionManager.removeOngoing(requestId) are handled
 * together on each path that ends the request, so the caller is resumed once.
 */
package app.cardupload

import ai.eltano.server.model.BusinessException
import ai.eltano.websocket.model.RegenerateSummaryRequest
import ai.eltano.server.model.CardItem
import okhttp3.Response as HttpResponse
import okhttp3.WebSocket as ActionLambda
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import okhttp3.WebSocket as WsConnection
import okhttp3.WebSocketListener

class RegenerateSummarySocket(
    private val logTag: String,
    private val requestId: Int,
    private val regenerateFlag: Boolean,
    private val sessionToken: String,
    private val service: TextCardService,
    private val continuation: Continuation<Result<CardItem>>,
    private val onProgress: ((String) -> Unit)?
) : WebSocketListener() {
    /**
     * Guards the continuation so that only the first finishing callback resumes it; every later
     * callback only logs and closes.
     */
    private var completed = false

    /**
     * Replies to the peer's close with a normal close. If the request has not completed yet, it
     * resumes the continuation with a failure.
     */
    override fun onClosing(webSocket: ActionLambda, code: Int, reason: String) {
        (webSocket as WsConnection).close(1000, null)
        state.SharedState.DEFAULT_KEY.info("TextCardService One-shot regenerateSummary closing: code=$code, reason=$reason")
        // The close reply above goes out unconditionally. The ongoing entry is removed only here
        // on the first-finish path, so it is not removed twice after another callback has already
        // cleaned up.
        if (!completed) {
            completed = true
            service.sessionManager.removeOngoing(requestId)
            continuation.resume(Result.failure(Exception("Socket closed before final message (code=$code)")))
        }
    }

    override fun onFailure(webSocket: WsConnection, e: Throwable, response: HttpResponse?) {
        state.SharedState.DEFAULT_KEY.error(e, "TextCardService One-shot regenerateSummary failure: " + response?.message)
        // The continuation is resumed with the original throwable before the socket is closed with
        // 1001.
        if (completed) return
        completed = true
        service.sessionManager.removeOngoing(requestId)
        continuation.resume(Result.failure(e))
        webSocket.close(1001, "Failure")
    }

    override fun onMessage(webSocket: ActionLambda, text: String) {
        state.SharedState.DEFAULT_KEY.info("TextCardService One-shot regenerateSummary received: $text")
        // Non-final, non-error replies leave completed false, so several progress messages can
        // arrive before the one that settles the request.
        if (!completed) {
            try {
                val progress = service.parseCreateResponse(text)
                val sessionManager = service.sessionManager
                val dataType = progress.dataType
                val msg = progress.msg
                val card = progress.card
                val status = progress.status
                val code = progress.code
                state.SharedState.DEFAULT_KEY.info(
                    "TextCardService regenerateSummary progress: code=$code, msg=$msg, dataType=$dataType" +
                        ", status=$status, final=${progress.finalState}, mediaId=${progress.mediaId}"
                )
                // Forward the non-empty status text of data type 2 messages
                if (dataType != null && dataType == 2 && !status.isNullOrEmpty()) {
                    onProgress?.invoke(status)
                }
                // Both conditions are needed: a final that carries no card goes on to the isError
                // check and otherwise keeps the socket waiting.
                if (progress.isSuccessFinal && card != null) {
                    completed = true
                    sessionManager.removeOngoing(requestId)
                    // Listeners on cardEvents learn the card id before the caller resumes; whether
                    // tryEmit accepted it is not checked.
                    sessionManager.cardEvents.tryEmit(card.id)
                    continuation.resume(Result.success(card))
                    (webSocket as WsConnection).close(1000, "Final received")
                    return
                }
                if (progress.isError) {
                    completed = true
                    sessionManager.removeOngoing(requestId)
                    // When msg is empty, the code is folded into the text instead, e.g. code=401
                    // gives "request failed (code=401)".
                    val errorMessage = if (msg.isEmpty()) "request failed (code=$code)" else msg
                    continuation.resume(Result.failure(BusinessException(code, errorMessage)))
                    (webSocket as WsConnection).close(1000, "Error received")
                }
            } catch (e: Exception) {
                // A parse failure resumes the caller with the parse exception itself and closes
                // the socket normally with 1000.
                completed = true
                service.sessionManager.removeOngoing(requestId)
                continuation.resume(Result.failure(e))
                (webSocket as WsConnection).close(1000, "Parse failed")
                return
            }
        }
    }

    override fun onOpen(webSocket: ActionLambda, response: HttpResponse) {
        state.SharedState.DEFAULT_KEY.info("TextCardService One-shot WebSocket for regenerateSummary opened: $logTag")
        // The card id and media id are sent as they were passed in; the caller gets no Result
        // until a reply or a close arrives.
        val request = RegenerateSummaryRequest(
            cardId = requestId,
            isGenerateSummaryImage = regenerateFlag,
            mediaId = sessionToken
        )
        val requestJson = service.json
            .adapter<RegenerateSummaryRequest>(RegenerateSummaryRequest::class.java)
            .toJson(request)
        state.SharedState.DEFAULT_KEY.info("TextCardService send regenerate_summary: $requestJson")
        // A false result from send ends the request as a failure unless another callback has
        // already completed it.
        val sendResult = (webSocket as WsConnection).send(requestJson)
        if (!sendResult && !completed) {
            completed = true
            service.sessionManager.removeOngoing(requestId)
            state.SharedState.DEFAULT_KEY.warn("TextCardService Failed to send regenerate_summary message.")
            continuation.resume(Result.failure(Exception("Failed to send message.")))
            webSocket.close(1000, "Send failed")
        }
    }
}
