/*
 * Sends one update_category request over a one-shot WebSocket and resolves a suspended caller with
 * Result<Boolean>. onOpen stores the socket in socketRef, serializes an UpdateCategoryRequest and
 * sends it. The first message settles the request: code 2000 with msg "success" gives
 * success(true), and anything else gives a failure. Closes, transport errors and failed sends fail
 * the request if nothing has settled it yet. No session manager state is touched on any path.
 */
package app.cardupload

import ai.eltano.websocket.model.UpdateCategoryRequest
import okhttp3.Response as HttpResponse
import okhttp3.WebSocket as ActionLambda
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import kotlin.coroutines.resume
import okhttp3.WebSocket as WsConnection
import okhttp3.WebSocketListener

class UpdateCategorySocket(
    private val logTag: String,
    private val socketRef: Ref.ObjectRef<ActionLambda?>,
    private val cardId: Int,
    private val categoryId: Int,
    private val oldCategory: String,
    private val newCategory: String?,
    private val service: TextCardService,
    private val continuation: Continuation<Result<Boolean>>
) : WebSocketListener() {
    /**
     * Ensures the continuation is resumed only once across all four callbacks.
     */
    private var completed = false

    override fun onClosing(webSocket: ActionLambda, code: Int, reason: String) {
        (webSocket as WsConnection).close(1000, null)
        state.SharedState.DEFAULT_KEY.info("TextCardService One-shot updateCategory closing: code=$code, reason=$reason")
        if (!completed) {
            completed = true
            // Unlike the regenerate sockets, this socket has no ongoing entry to remove; it only
            // resumes the caller.
            continuation.resume(Result.failure(Exception("Socket closed before a response: code=$code, reason=$reason")))
        }
    }

    override fun onFailure(webSocket: WsConnection, e: Throwable, response: HttpResponse?) {
        state.SharedState.DEFAULT_KEY.error(e, "TextCardService One-shot updateCategory failure: " + response?.message)
        if (completed) return
        completed = true
        continuation.resume(Result.failure(e))
        webSocket.close(1001, "Failure")
    }

    override fun onMessage(webSocket: ActionLambda, text: String) {
        state.SharedState.DEFAULT_KEY.info("TextCardService One-shot updateCategory received: $text")
        if (completed) return
        // Set before parsing, so the first message always ends the request, whether it succeeds,
        // is rejected or cannot be parsed.
        completed = true
        try {
            val jsonObj = JSONObject(text)
            // A missing code reads as -1 and a missing msg as "", so either absence fails the
            // check below.
            val code = jsonObj.optInt("code", -1)
            val msg = jsonObj.optString("msg", "")
            // Both fields must match exactly. For example, code 2000 with msg "ok" resumes with
            // "Category update failed: ok".
            if (code == 2000 && msg == "success") {
                continuation.resume(Result.success(true))
            } else {
                continuation.resume(Result.failure(Exception("Category update failed: $msg")))
            }
        } catch (e: Exception) {
            // Malformed JSON fails the request with the parse exception, and the finally block
            // still closes the socket with 1000.
            continuation.resume(Result.failure(e))
        } finally {
            (webSocket as WsConnection).close(1000, "Message received")
        }
    }

    override fun onOpen(webSocket: ActionLambda, response: HttpResponse) {
        state.SharedState.DEFAULT_KEY.info("TextCardService One-shot WebSocket for updateCategory opened: $logTag")
        // Assigned on open, so that code holding socketRef can reach the live socket only from
        // this point on.
        socketRef.element = webSocket
        val request = UpdateCategoryRequest("update_category", cardId, categoryId, oldCategory, newCategory)
        val requestJson = service.json
            .adapter<UpdateCategoryRequest>(UpdateCategoryRequest::class.java)
            .toJson(request)
        state.SharedState.DEFAULT_KEY.info("TextCardService send update_category: $requestJson")
        // When send returns false, the request fails with a generic message unless it has already
        // completed.
        val sendResult = (webSocket as WsConnection).send(requestJson)
        if (!sendResult && !completed) {
            completed = true
            state.SharedState.DEFAULT_KEY.warn("TextCardService Failed to send update_category message.")
            continuation.resume(Result.failure(Exception("Failed to send message.")))
            webSocket.close(1000, "Send failed")
        }
    }
}
