package app.bluetooth

import android.bluetooth.BluetoothDevice

/** 状态：已连接 */
data class Connected(val device: BluetoothDevice) : BleConnectionState()
