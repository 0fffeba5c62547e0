/*
 * Runs one regenerate-card request over a one-shot WebSocket and turns its outcome into a single
 * Result on a suspended caller's continuation. onOpen builds a RegenerateCardWebSocketRequest from
 * the constructor values and sends it as JSON. onMessage parses each reply through
 * service.parseCreateResponse and forwards progress text until either a successful final card or
 * an error arrives. A peer close, a transport failure, a failed send or a parse failure end the
 * request as a failure instead. Each path that resumes first sets completed and calls
 * sessionManager.removeOngoing(requestId), so only the first callback to finish resumes the caller
 * and later ones only log and close.
 */
package app.cardupload

import ai.eltano.server.model.BusinessException
import ai.eltano.websocket.model.RegenerateCardWebSocketRequest
import ai.eltano.server.model.CardItem
import okhttp3.Response as HttpResponse
import okhttp3.WebSocket as ActionLambda
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import okhttp3.WebSocket as WsConnection
import okhttp3.WebSocketListener

class RegenerateCardSocket(
    private val logTag: String,
    private val requestId: Int,
    private val regenerateFlag: Boolean,
    private val sessionToken: String,
    private val cardText: String?,
    private val summaryText: String?,
    private val categoryId: Int?,
    private val service: TextCardService,
    private val continuation: Continuation<Result<CardItem>>,
    private val onProgress: ((String) -> Unit)?
) : WebSocketListener() {
    /**
     * Set before any resume so that the continuation is resumed at most once, whichever callback
     * ends the request first.
     */
    private var completed = false

    /**
     * Answers the peer's close with a normal close. If the request has not completed yet, it
     * ends the request as a failure.
     */
    override fun onClosing(webSocket: ActionLambda, code: Int, reason: String) {
        (webSocket as WsConnection).close(1000, null)
        state.SharedState.DEFAULT_KEY.info("TextCardService One-shot regenerateCard closing: code=$code, reason=$reason")
        // The close reply above is sent even after completion; only the resume and removeOngoing
        // are skipped when another callback already ended the request.
        if (completed) return
        completed = true
        service.sessionManager.removeOngoing(requestId)
        continuation.resume(Result.failure(Exception("Connection closed: code=$code, reason=$reason")))
    }

    /**
     * A transport error fails the request with the throwable itself, and the socket is closed with
     * 1001 (going away) only after the continuation has been resumed.
     */
    override fun onFailure(webSocket: WsConnection, e: Throwable, response: HttpResponse?) {
        state.SharedState.DEFAULT_KEY.error(e, "TextCardService One-shot regenerateCard failure: " + response?.message)
        if (completed) return
        completed = true
        service.sessionManager.removeOngoing(requestId)
        continuation.resume(Result.failure(e))
        webSocket.close(1001, "Failure")
    }

    override fun onMessage(webSocket: ActionLambda, text: String) {
        state.SharedState.DEFAULT_KEY.info("TextCardService One-shot regenerateCard received: $text")
        // Messages that arrive after completion are only logged. A reply that is neither a
        // successful final with a card nor an error leaves the request open, and the socket waits
        // for the next message.
        if (!completed) {
            try {
                // An exception thrown here or in the steps below lands in the catch, which fails
                // the request with that exception.
                val progress = service.parseCreateResponse(text)
                val sessionManager = service.sessionManager
                val dataType = progress.dataType
                val msg = progress.msg
                val card = progress.card
                val status = progress.status
                val code = progress.code
                state.SharedState.DEFAULT_KEY.info(
                    "TextCardService regenerateCard progress: code=$code, msg=$msg, dataType=$dataType" +
                        ", status=$status, final=${progress.finalState}, mediaId=${progress.mediaId}"
                )
                // Forward the non-empty status text of data type 2 messages
                if (dataType != null && dataType == 2 && !status.isNullOrEmpty()) {
                    onProgress?.invoke(status)
                }
                // A successful final that has no card does not end the request here; it falls
                // through to the error check, and if that is false the socket keeps waiting.
                if (progress.isSuccessFinal && card != null) {
                    completed = true
                    sessionManager.removeOngoing(requestId)
                    // The card id is announced to cardEvents before the caller resumes; the
                    // Boolean returned by tryEmit is ignored.
                    sessionManager.cardEvents.tryEmit(card.id)
                    continuation.resume(Result.success(card))
                    (webSocket as WsConnection).close(1000, "Final received")
                    return
                }
                if (progress.isError) {
                    completed = true
                    sessionManager.removeOngoing(requestId)
                    // An empty msg is replaced by text that carries the code. For example,
                    // code=500 with msg "" gives "request failed (code=500)" inside the
                    // BusinessException.
                    val errorMessage = if (msg.isEmpty()) "request failed (code=$code)" else msg
                    continuation.resume(Result.failure(BusinessException(code, errorMessage)))
                    (webSocket as WsConnection).close(1000, "Error received")
                }
            } catch (e: Exception) {
                // A parse failure gets the same cleanup as the error path, but the caller receives
                // the raw exception rather than a BusinessException.
                completed = true
                service.sessionManager.removeOngoing(requestId)
                continuation.resume(Result.failure(e))
                (webSocket as WsConnection).close(1000, "Parse failed")
                return
            }
        }
    }

    override fun onOpen(webSocket: ActionLambda, response: HttpResponse) {
        state.SharedState.DEFAULT_KEY.info("TextCardService One-shot WebSocket for regenerateCard opened: $logTag")
        // The caller's fifth and sixth arguments (TextCardService's scene and categoryId) are the
        // request's optional language and number of speakers.
        val request = RegenerateCardWebSocketRequest(
            cardId = requestId,
            isGenerateSummaryImage = regenerateFlag,
            mediaId = sessionToken,
            sourceMediaId = cardText,
            updateLanguage = summaryText,
            speakersNumber = categoryId
        )
        // The request is serialized through the adapter that service.json provides for the request
        // class, then logged in full before it is sent.
        val requestJson = service.json
            .adapter<RegenerateCardWebSocketRequest>(RegenerateCardWebSocketRequest::class.java)
            .toJson(request)
        state.SharedState.DEFAULT_KEY.info("TextCardService send regenerate_card: $requestJson")
        // send returns false when OkHttp cannot queue the message; the request then fails here
        // unless another callback has already finished it.
        val sendResult = (webSocket as WsConnection).send(requestJson)
        if (!sendResult && !completed) {
            completed = true
            service.sessionManager.removeOngoing(requestId)
            state.SharedState.DEFAULT_KEY.warn("TextCardService Failed to send regenerate_card message.")
            continuation.resume(Result.failure(Exception("Failed to send message.")))
            webSocket.close(1000, "Send failed")
        }
    }
}
