package app.pelvoro

import ai.eltano.bluetooth.core.model.PelvoRoInfoSend
import ai.eltano.bluetooth.core.protocol.CaseProtocol

/**
 * Case 设备页面的 UI 状态。
 */
data class UiState(
    /** 设备信息 */
    val deviceInfo: PelvoRoInfoSend? = null,
    /** 电量百分比 */
    val batteryPercent: Int? = null,
    /** 充电状态 */
    val chargeState: CaseProtocol.CaseBatChargeState? = null,
    /** USB 插拔状态 */
    val usbPlugState: CaseProtocol.CaseUsbPlugState? = null,
    /** 查找状态 */
    val findMyPairState: CaseProtocol.CaseFindMyPairState? = null,
    /** 查找网络是否启用 */
    val findMyNetworkEnabled: Boolean = false,
    /** 重命名后覆盖显示名称 */
    val displayNameOverride: String? = null,
    /** 解绑进行中 */
    val isUnbinding: Boolean = false,
    /** 解绑完成 */
    val unbindSuccess: Boolean = false,
    /** 错误消息 */
    val errorMessage: String? = null
)
