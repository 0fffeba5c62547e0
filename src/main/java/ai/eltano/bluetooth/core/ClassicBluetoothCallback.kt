/*
 * Callback contract for the Classic link, with separate methods for connection outcomes, bytes
 * received and sent, state transitions, error messages and pairing success.
 */
package ai.eltano.bluetooth.core

import android.bluetooth.BluetoothDevice

/** Listener of ClassicBluetoothManager (the Scribe's SPP link). */
interface ClassicBluetoothCallback {
    fun onConnected(device: BluetoothDevice)

    fun onDisconnected()

    fun onConnectionFailed(device: BluetoothDevice, status: Int)

    fun onDataReceived(data: ByteArray)

    fun onDataSent(data: ByteArray)

    fun onStateChanged(state: ClassicBluetoothState)

    fun onError(message: String)

    fun onPairingSuccess(device: BluetoothDevice)
}
