package ai.eltano.ui.case_device

import ai.eltano.bluetooth.core.model.PelvoRoInfoSend
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import ai.eltano.ui.case_device.CaseScanViewModel.CaseConnectionState
import ai.eltano.ui.case_device.CaseScanViewModel.ScanStep
import android.bluetooth.BluetoothDevice

/**
 * [CaseScanViewModel] 的 UI 展示状态快照。
 *
 * 所有字段均由 ViewModel 内部的 MutableStateFlow 驱动。
 */
data class CaseScanUiState(
	/** 当前扫描流程步骤 */
	val step: ScanStep,
	/** 底层蓝牙连接状态 */
	val connectionState: CaseConnectionState,
	/** 扫描阶段发现的充电盒列表 */
	val discoveredDevices: List<BluetoothDevice>,
	/** 提示对话框对应的设备 */
	val promptDevice: Triple<Any?, Any?, Any?>?,
	/** 用户选中的充电盒 */
	val selectedDevice: BluetoothDevice?,
	/** 已建立连接的充电盒 */
	val connectedDevice: BluetoothDevice?,
	/** 是否正在连接中 */
	val isConnecting: Boolean,
	/** 充电盒返回的设备信息 */
	val pelvoRoInfo: PelvoRoInfoSend?,
	/** 是否已有绑定设备 */
	val hasBoundDevice: Boolean,
	/** 错误提示文本 */
	val errorMessage: String?,
	/** 服务端已注册的设备 ID（复用已有 ID 而非重新注册） */
	val existingServerDeviceId: Int?,
	/** 充电盒电池电量 */
	val batteryPercent: Int?,
	/** 充电盒充电状态 */
	val chargeState: CaseProtocol.CaseBatChargeState?,
	/** 静默扫描进行中 */
	val isSilentScan: Boolean,
	/** 蓝牙未开启 */
	val isBluetoothOff: Boolean,
	/** 配对丢失 */
	val isPairingLost: Boolean,
	/** 连接失败对话框可见 */
	val showConnectFailedDialog: Boolean,
	/** 连接失败对话框中对应的设备 */
	val connectFailedDevice: BluetoothDevice?
)
