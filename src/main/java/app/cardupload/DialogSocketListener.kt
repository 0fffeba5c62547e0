/*
 * Receives OkHttp WebSocket events for one connection and routes them into the shared service.
 * onOpen and onFailure complete the result deferred that connect() awaits, with true or false.
 * Each parsed message goes to the callback stored under this connectionId in the service's
 * connections map. onClosed and onFailure disconnect the id in the repository, remove its callback
 * and invoke it with null so a waiting caller stops. Messages with code 4104 become a reminder
 * note sent on the service scope and never reach the callback.
 */
package app.cardupload

import ai.eltano.websocket.model.CreateDialogV2Response
import okhttp3.WebSocketListener as SocketListener
import okhttp3.WebSocket as WebSocketSender
import com.squareup.moshi.JsonAdapter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * DialogSocketListener类：WebSocket监听器
 *
 * 处理WebSocket连接的各种事件回调
 *
 * @param connectionId WebSocket连接ID
 * @param result 连接结果的CompletableDeferred对象，用于异步等待连接结果
 */
class DialogSocketListener(
    private val connectionId: String,
    private val result: CompletableDeferred<Boolean>,
    private val service: `DialogV2Service`
) : SocketListener() {
    override fun onClosing(webSocket: WebSocketSender, code: Int, reason: String) {
        // Answers the peer's close frame with the normal-closure code 1000 so that the close
        // handshake can finish.
        webSocket.close(1000, null)
    }

    /**
     * WebSocket连接关闭事件
     *
     * @param webSocket WebSocket连接对象
     * @param code 关闭状态码
     * @param reason 关闭原因描述
     */
    override fun onClosed(webSocket: WebSocketSender, code: Int, reason: String) {
        Timber.i("WebSocket连接已关闭: $connectionId, code=$code, reason=$reason")

        // 从仓库中移除连接
        service.webSocketRepository.disconnect(connectionId)
        // remove returns the callback only while it is still registered, so a callback already
        // removed by run()'s cleanup is not invoked a second time.
        service.connections.remove(connectionId)?.invoke(null)
    }

    /**
     * WebSocket连接失败事件
     *
     * @param webSocket WebSocket连接对象
     * @param t 异常对象
     * @param response 失败响应对象
     */
    override fun onFailure(
        webSocket: WebSocketSender,
        t: Throwable,
        response: okhttp3.Response?
    ) {
        Timber.e(t, "WebSocket连接失败: " + response?.message)
        // Completing an already completed deferred has no effect, so a failure after onOpen leaves
        // connect()'s true result unchanged.
        result.complete(false)

        // 从仓库中移除连接
        service.webSocketRepository.disconnect(connectionId)
        // Calling the removed callback with null ends a run() already waiting on this connection
        // with the last response it received.
        service.connections.remove(connectionId)?.invoke(null)
    }

    /**
     * WebSocket收到消息事件
     *
     * 解析服务端响应，并触发相应的回调处理
     *
     * 处理逻辑：
     * 1. code为4104（额度预警）时只做提示，不触发回调，不断开连接
     * 2. 其他响应交给该连接注册的回调
     * 3. 解析失败时以null触发回调
     *
     * @param webSocket WebSocket连接对象
     * @param text 服务端返回的JSON文本
     */
    override fun onMessage(webSocket: WebSocketSender, text: String) {
        Timber.i("DialogV2Service 收到WebSocket消息: $text")
        // Parsing and dispatch share this try, so an exception thrown by the callback itself is
        // also caught below, and the callback is then called again with null.
        try {
            // 使用v2版本响应适配器解析JSON响应
            val response = (service.responseJsonAdapter.value as JsonAdapter<*>).fromJson(text) as CreateDialogV2Response?

            if (response != null) {
                val code = response.code
                val action = response.data?.action
                val finall = response.data?.finall
                val threadId = response.data?.threadId
                val snapshotId = response.data?.snapshotId
                Timber.i("DialogV2Service 解析响应成功 (v2): code=$code, action=$action, finall=$finall, threadId=$threadId, snapshotId=$snapshotId")

                // 额度预警：4104
                if (response.code == 4104) {
                    Timber.i("DialogV2Service 收到额度预警(4104)，触发过半提示，不断开连接")
                    // The note is sent on the service's IO scope, so onMessage returns without
                    // waiting for it to finish.
                    service.scope.launch {
                        service.uploadQueueManager.sendTextNote(
                            "额度预警(待参考页面在上层拦截)",
                            ChatMessageType.REMINDER
                        )
                    }
                    // 不断开连接，也不触发回调，等待后续消息
                    return
                }
            }

            // 交给此连接注册的回调处理
            val callback = service.connections[connectionId]
            // A null response also reaches the callback here, for example when the text is the
            // JSON literal null; run()'s callback treats null as the end of the dialog.
            if (callback != null) {
                callback(response)
            }
        } catch (e: Exception) {
            Timber.e(e, "解析WebSocket响应失败 (v2): " + text)
            // Unlike the close paths, this leaves the callback in the map; run()'s finally block
            // removes it.
            service.connections[connectionId]?.invoke(null)
        }
    }

    /**
     * WebSocket连接建立事件
     *
     * @param webSocket WebSocket连接对象
     * @param response WebSocket握手响应对象
     */
    override fun onOpen(
        webSocket: WebSocketSender,
        response: okhttp3.Response
    ) {
        Timber.i("DialogV2Service WebSocket连接已建立: $connectionId")
        // Resumes the suspended connect(), which then returns connectionId.
        result.complete(true)
    }
}
