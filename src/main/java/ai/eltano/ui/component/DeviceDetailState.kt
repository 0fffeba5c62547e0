package ai.eltano.ui.component

/**
 * 设备详情的 UI 状态。
 */
data class DeviceDetailState(
    val title: String,
    val deviceImageRes: Int,
    val isConnected: Boolean,
    val deviceName: String,
    val serialNumber: String,
    val firmwareVersion: String,
    val hasFirmwareUpdate: Boolean,
    // 本地解绑弹窗
    val unbindDialogText: String,
    // 远程解绑弹窗
    val remoteUnbindDialogTitle: String,
    val remoteUnbindDialogText: String,
    val remoteUnbindConfirmButton: String,
    val remoteUnbindCancelButton: String,
)
