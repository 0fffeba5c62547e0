/*
 * Part of the backend stand-in (see BackendStandIn.kt): the card sockets. `ws/card/create?sessionid=&media_id=...`
 * makes the card of an uploaded recording (the upload queue's "finish" message); `ws/card?sessionid=...` makes a
 * text card (create_card), changes a card's category (update_category) and regenerates a card or its summary
 * (regenerate_card, regenerate_summary). Each answers with the status steps the app reports (data_type 2) and then
 * the final message (data_type 3, the card in card_info_list).
 */
package backend

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

object SocketRoutes {
    private val state get() = BackendStandIn.state

    fun register(router: Router) {
        router.on("GET", "ws/card/create") { call ->
            val user = state.userOfSession(call.query("sessionid")) ?: return@on Json.error(401, "not signed in")
            val mediaId = call.query("media_id")
            MockResponse().withWebSocketUpgrade(listener { socket, message -> createFromUpload(user, mediaId, socket, message) })
        }
        router.on("GET", "ws/card") { call ->
            val user = state.userOfSession(call.query("sessionid")) ?: return@on Json.error(401, "not signed in")
            MockResponse().withWebSocketUpgrade(listener { socket, message -> cardOperation(user, socket, message) })
        }
    }

    private fun listener(onMessage: (WebSocket, Map<String, Any?>) -> Unit) = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(state) {
                try {
                    onMessage(webSocket, Json.read(text))
                } catch (e: Exception) {
                    e.printStackTrace()
                    webSocket.send(Json.write(mapOf("code" to 500, "msg" to e.toString(), "data_type" to 3, "data" to null)))
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {}
    }

    private fun status(socket: WebSocket, status: String, mediaId: String?) {
        socket.send(Json.write(mapOf("code" to Json.OK, "msg" to "success", "data_type" to 2,
            "data" to mapOf("status" to status, "final" to 0, "media_id" to mediaId))))
    }

    private fun final(socket: WebSocket, card: Map<String, Any?>, mediaId: String?) {
        socket.send(Json.write(mapOf("code" to Json.OK, "msg" to "success", "data_type" to 3,
            "data" to mapOf("card_info_list" to listOf(CardRoutes.view(card)), "status" to "completed", "final" to 2,
                "media_id" to mediaId, "audio_id" to (card["audio_info"] as? Map<*, *>)?.get("id")))))
    }

    private fun refuse(socket: WebSocket, code: Int, msg: String) {
        socket.send(Json.write(mapOf("code" to code, "msg" to msg, "data_type" to 3, "data" to null)))
    }

    /**
     * The upload queue's "finish": the card of the uploaded recording (audio_id, from audio/upload_url and its
     * PUT) and images. No recognizer runs here: the transcript is the text that the app sent with it (the
     * phone's own live recognition), the title and summary derived from it (CardRoutes.titleOf); a recording
     * sent without text gets a title from its recording time.
     */
    private fun createFromUpload(user: User, mediaId: String?, socket: WebSocket, message: Map<String, Any?>) {
        if (message.str("status") != "finish") return
        val audioId = message.long("audio_id")
        val audio = audioId?.let { state.audios[it] }?.takeIf { it["user_id"] == user.id }
        if (audioId != null && audio == null) return refuse(socket, 4004, "audio not found")
        val key = (audio?.get("audio_url") as? String)?.substringAfterLast("/")
        if (audio != null && state.files[key] == null) return refuse(socket, 4005, "audio not uploaded")
        val images = message.list("image_info_list").orEmpty().filterIsInstance<Map<String, Any?>>().mapNotNull { i ->
            i.long("id")?.let { state.images[it] }?.takeIf { it["user_id"] == user.id }?.filterKeys { it != "user_id" }
        }
        if (audio == null && images.isEmpty()) return refuse(socket, 4001, "nothing to make a card of")
        status(socket, "asr_processing", mediaId)
        status(socket, "llm_processing", mediaId)
        val text = message.str("text").orEmpty()
        val recordTime = audio?.str("record_time")
        val card = CardRoutes.newCard(
            user, 2, text,
            audio?.let { mapOf("id" to it["id"], "url" to it["audio_url"], "duration" to it["duration"], "record_time" to recordTime, "source" to it["audio_type"]) },
            images, title = if (text.isBlank()) "Recording ${recordTime?.take(16)?.replace('T', ' ') ?: ""}".trim() else null)
        final(socket, card, mediaId)
    }

    /** The text card socket's operations. */
    private fun cardOperation(user: User, socket: WebSocket, message: Map<String, Any?>) {
        val mediaId = message.str("media_id")
        when (message.str("operation")) {
            // A text card: the text is its transcript; title and summary derived from it (CardRoutes.titleOf).
            "create_card" -> {
                val text = message.str("text").orEmpty()
                if (text.isBlank()) return refuse(socket, 4001, "empty text")
                status(socket, "llm_processing", mediaId)
                final(socket, CardRoutes.newCard(user, 3, text), mediaId)
            }
            "update_category" -> {
                val card = message.long("card_id")?.let { state.cards[it] }?.takeIf { it["user_id"] == user.id }
                    ?: return refuse(socket, 4004, "card not found")
                if (!CardRoutes.changeCategory(card, message.int("category_id") ?: -1)) return refuse(socket, 4001, "unknown category")
                socket.send(Json.write(mapOf("code" to Json.OK, "msg" to "success", "data_type" to 3,
                    "data" to mapOf("card_info_list" to listOf(CardRoutes.view(card)), "final" to 2, "media_id" to mediaId))))
            }
            "regenerate_card", "regenerate_summary" -> {
                val card = message.long("card_id")?.let { state.cards[it] }?.takeIf { it["user_id"] == user.id }
                    ?: return refuse(socket, 4004, "card not found")
                status(socket, "llm_processing", mediaId)
                CardRoutes.regenerate(card)
                final(socket, card, mediaId)
            }
            else -> refuse(socket, 4000, "unknown operation: ${message.str("operation")}")
        }
    }
}
