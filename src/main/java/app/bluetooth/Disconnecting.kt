package app.bluetooth

import android.bluetooth.BluetoothDevice

/** 状态：正在断开连接 */
data class Disconnecting(val device: BluetoothDevice) : BleConnectionState()
