package websocket

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.concurrent.ConcurrentHashMap

/**
 * Opens the app's websockets (ws/card/create, /ws/card, ws/v2/dialog) on the shared OkHttp client
 * and keeps each open socket under the id its caller chose, so later steps can find the socket to
 * send on or close. A socket leaves the registry when it closes or fails, or when a caller
 * releases or disconnects it.
 */
class WebSocketConnector(private val client: OkHttpClient) {

    /** The open sockets by connection id. */
    val connections: MutableMap<String, WebSocket> = ConcurrentHashMap()

    /**
     * Opens a websocket for [request] and registers it under [connectionId]; [listener] gets every
     * event of the socket. A socket already registered under the id is closed first.
     */
    fun connect(connectionId: String, request: Request, listener: WebSocketListener): WebSocket {
        connections.remove(connectionId)?.close(NORMAL_CLOSURE, "Replaced")
        val webSocket = client.newWebSocket(request, RegistryListener(connectionId, listener))
        connections[connectionId] = webSocket
        return webSocket
    }

    /** Same as [connect]. */
    fun open(connectionId: String, request: Request, listener: WebSocketListener): WebSocket =
        connect(connectionId, request, listener)

    /** The open socket registered under [connectionId], or null. */
    fun getConnection(connectionId: String): WebSocket? = connections[connectionId]

    /** Forgets the socket under [connectionId] without closing it (it has closed or failed already). */
    fun release(connectionId: String) {
        connections.remove(connectionId)
    }

    /** Closes the socket under [connectionId] normally and forgets it. */
    fun disconnect(connectionId: String, reason: String? = null) {
        connections.remove(connectionId)?.close(NORMAL_CLOSURE, reason)
    }

    /** Closes every open socket and empties the registry. */
    fun closeAll() {
        for (connectionId in connections.keys.toList()) {
            disconnect(connectionId, "Close all")
        }
    }

    /**
     * Hands every event on to the caller's listener; once the socket has closed or failed, its
     * registry entry (if it is still this socket) is dropped.
     */
    private inner class RegistryListener(
        private val connectionId: String,
        private val delegate: WebSocketListener,
    ) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) =
            delegate.onOpen(webSocket, response)

        override fun onMessage(webSocket: WebSocket, text: String) =
            delegate.onMessage(webSocket, text)

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) =
            delegate.onMessage(webSocket, bytes)

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) =
            delegate.onClosing(webSocket, code, reason)

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            connections.remove(connectionId, webSocket)
            delegate.onClosed(webSocket, code, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            connections.remove(connectionId, webSocket)
            delegate.onFailure(webSocket, t, response)
        }
    }

    companion object {
        private const val NORMAL_CLOSURE = 1000

        /** Closes and forgets the socket under [connectionId] of [connector]. */
        @JvmStatic
        fun unregister(connector: WebSocketConnector, connectionId: String) {
            connector.disconnect(connectionId, null)
        }
    }
}
