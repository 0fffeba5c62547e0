package ai.eltano.bluetooth.core

/**
 * Callback of one request sent through BluetoothRequestManager: the response event on success, the
 * device's ACK when the command expects one, or an error code and message (-2 on timeout).
 */
interface RequestCallback<T> {
    fun onSuccess(result: T)

    fun onError(code: Int, msg: String)

    fun onAckReceived(ack: T)
}
