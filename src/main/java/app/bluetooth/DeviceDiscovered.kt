package app.bluetooth

import android.bluetooth.BluetoothDevice

/** 事件：发现设备 */
data class DeviceDiscovered(
    val device: BluetoothDevice,
    val rssi: Int,
    val scanRecord: ByteArray?
) : BleEvent()
