package app.bluetooth

import android.bluetooth.BluetoothDevice

/** 状态：正在连接 */
data class Connecting(val device: BluetoothDevice, val startTimeMs: Long) : BleConnectionState()
