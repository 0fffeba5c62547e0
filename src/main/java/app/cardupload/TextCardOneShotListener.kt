/*
 * Runs one create_card request over a WebSocket and delivers a single outcome to a suspended
 * coroutine. onOpen sends the request, and onMessage waits for a frame that counts as final or as
 * an error. onClosed and onFailure turn an early end into an exception. The finished flag guards
 * every resume because a Continuation may be resumed only once. After each resume in onOpen or
 * onMessage, the socket is closed with code 1000.
 */
package app.cardupload

import ai.eltano.websocket.model.TextCardCreateRequest
import ai.eltano.websocket.model.TextCardResponse
import timber.log.Timber
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref

class TextCardOneShotListener(
    private val tag: String,
    private val socketRef: Ref.ObjectRef<WebSocket?>,
    private val sessionId: String,
    private val mediaId: String,
    private val client: TextCardService,
    private val continuation: Continuation<TextCardResponse>
) : WebSocketListener() {

    /**
     * The latest parsed response, kept so onClosed can still resume with it if it carries cards.
     */
    private var response: TextCardResponse? = null
    private var finished = false

    override fun onOpen(webSocket: WebSocket, response: Response) {
        Timber.d("TextCardService One-shot WebSocket opened: $tag")
        //  * 将已打开的连接交还给调用方
        socketRef.element = webSocket
        val request = TextCardCreateRequest("create_card", sessionId, mediaId)
        val json = client.json.adapter(TextCardCreateRequest::class.java).toJson(request)
        Timber.d("TextCardService send create_card: $json")
        // send returns false when OkHttp did not enqueue the frame, e.g. because the socket is
        // already closing. The call then fails at once instead of waiting for a reply that cannot
        // come.
        val sent = webSocket.send(json)
        if (!sent && !finished) {
            finished = true
            Timber.e("TextCardService Failed to send message on one-shot WebSocket.")
            continuation.resumeWithException(Exception("Failed to send message."))
            webSocket.close(1000, "Send failed")
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        Timber.d("TextCardService One-shot WebSocket received: $text")
        if (finished) return
        try {
            val res = client.json.adapter(TextCardResponse::class.java).fromJson(text)
            if (res == null) {
                finished = true
                continuation.resumeWithException(Exception("Failed to parse server response."))
                webSocket.close(1000, "Parse failed")
                return
            }
            response = res
            // A response is an error only when a code is present, differs from 2000 and no cards
            // came back. For example, code 4001 with an empty card list fails with msg, while the
            // same code with cards falls through and succeeds below.
            if (res.code != null && res.code != 2000 && (res.data?.cardInfoList.isNullOrEmpty())) {
                finished = true
                continuation.resumeWithException(Exception(res.msg ?: "request failed (code=${res.code})"))
                webSocket.close(1000, "Error response received")
                return
            }
            val isFinalFromDataType = res.dataType == 3
            val isFinalFromData = res.data?.final == 2
            // A response is final when cards are present, dataType is 3 or data.final is 2. For
            // example, code 2000, dataType 2, final 1 and no cards leaves the call waiting for the
            // next frame.
            if ((!res.data?.cardInfoList.isNullOrEmpty()) || isFinalFromDataType || isFinalFromData) {
                finished = true
                continuation.resume(res)
                webSocket.close(1000, "Final response received")
                return
            }
            Timber.d("TextCardService waiting for final response... dataType=${res.dataType}")
        } catch (e: Exception) {
            finished = true
            continuation.resumeWithException(e)
            webSocket.close(1000, "Exception")
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
        Timber.d("TextCardService One-shot WebSocket closing: code=$code, reason=$reason")
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        if (finished) return
        val current = response
        val hasCardInfo = current?.data?.cardInfoList?.isNotEmpty() == true
        // A close before any final frame fails the call with the close reason, unless the last
        // stored response held cards.
        if (current != null && hasCardInfo) {
            finished = true
            continuation.resume(current)
            return
        }
        finished = true
        continuation.resumeWithException(Exception("WebSocket closed before final response: $reason"))
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // The failure is logged before the finished check, so failures after a result are still
        // logged. This path closes with code 1001 instead of 1000.
        Timber.e(t, "TextCardService One-shot WebSocket failure: ${response?.message.toString()}")
        if (finished) return
        finished = true
        continuation.resumeWithException(t)
        webSocket.close(1001, "Failure")
    }
}
