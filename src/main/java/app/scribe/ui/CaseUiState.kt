/*
 * Immutable snapshot of the case screen. Every field has a default, so CaseUiState() is the empty
 * starting state, and changes are made through copy, as CaseCallback does for the battery and
 * shutdown fields.
 */
package app.scribe.ui

import ai.eltano.server.model.response.DeviceItemRes
import ai.eltano.bluetooth.core.model.ChargeState
import ai.eltano.bluetooth.core.model.DeviceInfoSend

data class CaseUiState(
    val deviceInfo: DeviceInfoSend? = null,
    val batteryPercent: Int? = null,
    val chargeState: ChargeState? = null,
    val hasBoundDevice: Boolean = false,
    val isShuttingDown: Boolean = false,
    val isUnbinding: Boolean = false,  // 绑定/解绑操作进行中
    val showThanksLetterDialog: Boolean = false,
    val serverDevices: List<DeviceItemRes> = emptyList(),  // 服务端设备列表
    val isLoadingDevices: Boolean = false,              // 是否正在加载设备列表
    val deviceDisplayNameOverride: String? = null,      // 显示名称覆盖
    val error: String? = null
)
