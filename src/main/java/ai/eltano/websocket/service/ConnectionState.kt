package ai.eltano.websocket.service

/**
 * State of a service's websocket connection, as its connectionState flow reports it.
 */
enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
}
