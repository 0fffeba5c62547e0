/*
 * Holds a scanned pen's Bluetooth device with its name, type, signal strength and bond state.
 * Derived properties turn those raw fields into Chinese display text for the UI.
 */
package ai.eltano.bluetooth.core.model

import android.bluetooth.BluetoothDevice

/**
 * FlowPen设备信息数据类
 * 包含设备的基本信息用于UI显示和管理
 */
data class FlowPenDeviceInfo(
    val device: BluetoothDevice,
    val snCode: String,
    val deviceType: String,
    val deviceName: String,
    val rssi: Int,
    val bondState: String,
    val deviceImage: String = "",
    val description: String = "",
    val isFlowPen: Boolean = true
){
    /**
     * Matches the English bond state strings exactly, so any other spelling or case falls through
     * to unknown.
     */
    val bondStateText: String
        get() = when (bondState) {
            "Paired" -> "已配对"
            "Unpaired" -> "未配对"
            "Pairing" -> "配对中"
            else -> "未知"
        }
    /**
     * Thresholds are checked strongest first, so -65 fails -60 and lands on medium.
     */
    val rssiText: String
        get() = when {
            rssi >= -50 -> "信号很强"
            rssi >= -60 -> "信号强"
            rssi >= -70 -> "信号中等"
            rssi >= -80 -> "信号弱"
            else -> "信号很弱"
        }
    /**
     * Only an empty name falls back to Flow_pen; a name of spaces is kept.
     */
    val displayName: String
        get() =  if (deviceName.isNotEmpty()) deviceName else "Flow_pen"
}
