/*
 * Part of the backend stand-in (see BackendStandIn.kt): the dialog routes. The assistant's socket ws/v2/dialog
 * (DialogV2Service: one "talk" frame in, the answer as a stream of v2 messages out) and the dialog history that the
 * app reads back (user/session, user/session/{thread_id}). Threads are kept per user for the run.
 */
package backend

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

object DialogRoutes {
    /** One dialog thread: who owns it and its messages (role "user" / "assistant", content). */
    class Thread(val id: String, val userId: Long) {
        val messages = ArrayList<Map<String, Any?>>()
        var snapshots = 0
    }

    val threads = LinkedHashMap<String, Thread>()

    fun register(router: Router) {
        router.on("GET", "ws/v2/dialog") { call ->
            val user = BackendStandIn.state.userOfSession(call.query("sessionid"))
                ?: return@on Json.error(401, "no session")
            val cardId = call.query("card_id")?.toLongOrNull()
            MockResponse().withWebSocketUpgrade(DialogSocket(user, cardId))
        }
        router.on("GET", "user/session") { call ->
            val user = call.user ?: return@on Json.fail(401, "not signed in")
            val own = synchronized(threads) { threads.values.filter { it.userId == user.id } }
            Json.ok(mapOf(
                "user_id" to user.id,
                "session_type" to (call.query("session_type") ?: "dialog"),
                "sessions" to own.map { mapOf("thread_id" to it.id, "checkpoint_count" to it.snapshots) },
            ))
        }
        router.on("GET", "user/session/{thread_id}") { call ->
            val user = call.user ?: return@on Json.fail(401, "not signed in")
            val thread = synchronized(threads) { threads[call.params.getValue("thread_id")] }
                ?.takeIf { it.userId == user.id } ?: return@on Json.fail(404, "no such thread")
            Json.ok(mapOf("user_id" to user.id, "thread_id" to thread.id, "messages" to synchronized(threads) { thread.messages.toList() }))
        }
    }

    /** One dialog connection: each "talk" frame is answered on the same socket, the last message marked final. */
    private class DialogSocket(val user: User, val cardId: Long?) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {}

        override fun onMessage(webSocket: WebSocket, text: String) {
            val request = Json.read(text)
            if (request.str("operation") != "talk") {
                webSocket.send(Json.write(mapOf("code" to 4000, "msg" to "unknown operation", "data" to null)))
                return
            }
            val question = request.str("text").orEmpty().trim()
            val thread = synchronized(threads) {
                request.str("thread_id")?.let { threads[it] }?.takeIf { it.userId == user.id }
                    ?: Thread("thread_" + BackendStandIn.state.nextId(), user.id).also { threads[it.id] = it }
            }
            val card = synchronized(BackendStandIn.state) { cardId?.let { BackendStandIn.state.cards[it] } }
                ?.takeIf { it["user_id"] == user.id }
            val answer = answerOf(question, card)
            val snapshotId = synchronized(threads) {
                thread.messages += mapOf("role" to "user", "content" to question)
                thread.messages += mapOf("role" to "assistant", "content" to answer)
                thread.snapshots++
                "snapshot_${thread.id}_${thread.snapshots}"
            }
            var seq = 0
            fun send(action: String, payload: Any?, final: Boolean? = null) {
                val data = linkedMapOf<String, Any?>(
                    "seq" to ++seq, "action" to action, "payload" to payload, "timestamp" to System.currentTimeMillis(),
                    "thread_id" to thread.id, "snapshot_id" to snapshotId,
                )
                if (final != null) data["final"] = final
                webSocket.send(Json.write(mapOf("code" to Json.OK, "msg" to "success", "data" to data)))
            }
            if (card != null) send("reference_card", mapOf("card_list" to listOf(card)))
            send("text", mapOf("content" to answer, "done" to true))
            send("done", null, final = true)
        }
    }

    /**
     * The assistant's answer. Only the real service's model could compute one; this is a plain result derived from
     * the question and the card it refers to: the question said back, and the card's title with the start of its
     * summary (or transcript) when the question was asked about a card.
     */
    fun answerOf(question: String, card: Map<String, Any?>?): String {
        val sb = StringBuilder("You asked: ").append(question)
        if (card != null) {
            val title = card.str("title").orEmpty()
            @Suppress("UNCHECKED_CAST")
            val text = (card["summary"] as? String)
                ?: ((card["text_info"] as? Map<String, Any?>)?.str("transcription"))
            sb.append("\nAbout \"").append(title).append("\"")
            if (!text.isNullOrBlank()) sb.append(": ").append(text.trim().take(200))
        }
        return sb.toString()
    }
}
