package app.scribe.ui

import android.bluetooth.BluetoothDevice

/**
 * Scribe 设备扫描界面总状态
 */
data class ScribeScanUiState(
    val isScanning: Boolean = false,
    val devices: List<BluetoothDevice> = emptyList(),
    val promptDevice: Triple<*, *, *>? = null,
    val selectedDevice: BluetoothDevice? = null,
    val isConnecting: Boolean = false,
    val connectedDevice: BluetoothDevice? = null,
    val error: String? = null,
    val hasBoundDevice: Boolean = false,
    /** true 表示配对信息已丢失，需引导用户在系统蓝牙设置中忘记设备 */
    val pairingLost: Boolean = false,
    /** BLE 连接状态：CASE 是否已连接 */
    val isCaseConnected: Boolean = false,
    /** 是否显示发现新 Scribe 的 snackbar 提示 */
    val newScribeDetectedSnackbar: Boolean = false,
    /** 蓝牙是否已关闭 */
    val isBluetoothOff: Boolean = false,
    /** A Scribe was connected before (saved id and address). */
    val hasLastDevice: Boolean = false,
    val statusText: String? = null,
    val dialogVisible: Boolean = false,
)
