package ai.eltano.bluetooth.core

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic

/**
 * Listener of BleManager (the Scribe's BLE link): adapter, scan, GATT connection, pairing, MTU,
 * notifications and writes. BluetoothManager installs a BleCallbackForwarder; events it does not
 * forward have empty defaults.
 */
interface BleCallback {
    fun onBluetoothDisabled()

    fun onPermissionDenied(permission: String)

    fun onScanStarted()

    fun onScanStopped()

    fun onScanFailed(errorCode: Int)

    fun onDeviceFound(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?)

    fun onConnected(device: BluetoothDevice)

    fun onDeviceConnected(device: BluetoothDevice) {}

    fun onConnectionFailed(device: BluetoothDevice, errorCode: Int)

    fun onConnectionStateChanged(device: BluetoothDevice, status: Int, newState: Int)

    fun onDisconnected(device: BluetoothDevice)

    fun onServicesDiscovered(status: Int)

    /** The services found by a successful discovery. */
    fun onServicesDiscovered(services: List<GuideInfo>) = onServicesDiscovered(android.bluetooth.BluetoothGatt.GATT_SUCCESS)

    fun onStateChanged(state: BleState)

    fun onMtuChanged(mtu: Int)

    /** MTU change with the GATT status of the exchange. */
    fun onMtuChanged(mtu: Int, status: Int) = onMtuChanged(mtu)

    fun onMtuChangeFailed(mtu: Int)

    fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic, value: ByteArray)

    fun onCharacteristicRead(characteristic: BluetoothGattCharacteristic)

    fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic)

    /** Raw notification bytes, when the caller has no characteristic at hand. */
    fun onDataChanged(data: ByteArray) {}

    fun onDataSent(data: ByteArray)

    fun onDataSendFailed(data: ByteArray, errorCode: Int)

    fun onError(message: String)

    fun onPairingRequired(device: BluetoothDevice) {}

    fun onPairingStarted(device: BluetoothDevice)

    fun onPairingSuccess(device: BluetoothDevice)

    fun onPairingCompleted(device: BluetoothDevice) {}

    fun onPairingFailed(device: BluetoothDevice, errorCode: Int)

    fun onPairingInfoLost(device: BluetoothDevice)
}
