package ai.eltano.bluetooth.core

import android.bluetooth.BluetoothDevice

/**
 * 扫描到的蓝牙设备信息
 */
data class DiscoveredDevice(
    /** 蓝牙设备对象 */
    val device: BluetoothDevice,
    /** 信号强度 (dBm) */
    val rssi: Int,
    /** 广播数据 */
    val scanRecord: ByteArray?
)
