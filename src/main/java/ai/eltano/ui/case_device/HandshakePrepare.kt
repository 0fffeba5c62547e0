/*
 * Decides how a scanned case joins the logged-in account. It looks up the serial number in the
 * server device list and records the matching id in state. That id and the firmware check choose
 * one of four paths: re-verification handshake with a timeout, direct success, a background bind,
 * or a first-time handshake.
 */
package ai.eltano.ui.case_device

import ai.eltano.R
import ai.eltano.bluetooth.core.model.PelvoRoInfoSend
import ai.eltano.utils.UserSession
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import state.SharedState
import app.monitoring.reportException

/**
 * 准备握手流程：查询已绑定设备、判断是否需要握手重验证，
 * 并决定下一步操作（握手、直接绑定、跳过）。
 */
internal suspend fun CaseScanViewModel.handshakePrepare(
    deviceInfo: PelvoRoInfoSend
) {
    try {
        val userId = UserSession.getUserId()
        // Without a user id it shows an error and returns before any state change or Bluetooth
        // call.
        if (userId == null) {
            showError(getString(R.string.upload_mgr_error_user_not_logged_in))
            return
        }

        // 在当前账号的设备列表中查找同序列号设备，记录 existingServerDeviceId
        val devices = deviceRepository.listDevices().getOrNull()
        // If listing fails, getOrNull gives null, so the device is treated as unbound and takes
        // one of the new-device branches.
        val existingDeviceId = devices?.find { it.serial_number == deviceInfo.serialNumber }?.id
        // Stored in state because handshakeTimeout requires existingServerDeviceId to be non-null
        // before it forces completion.
        mutableState.update { it.copy(existingServerDeviceId = existingDeviceId) }

        // 判断是否支持握手（固件版本 >= 1.1.6.0）
        val firmwareVersion = deviceInfo.firmwareVersion
        val supportsHandshake = isVersionAtLeast(firmwareVersion)

        // Branch order matters: the third case only sees unbound devices because both bound cases
        // are matched first.
        when {
            existingDeviceId != null && supportsHandshake -> {
                // 已绑定当前账号 + 固件 >= 1.1.6.0 → 发起握手重验证，发送 bound_flag=0x01
                SharedState.debug("[CaseScan] 设备已绑定当前账号，发起握手重验证 bound_flag=0x01, existingDeviceId=$existingDeviceId")
                // With no active session the safe call skips the handshake, but the step still
                // becomes HANDSHAKING, so the timeout below finishes the flow after 3 seconds.
                caseBluetoothManager.session?.startHandshake(userId, 1, deviceInfo.serialNumber)
                mutableState.update { it.copy(step = CaseScanViewModel.ScanStep.HANDSHAKING) }
                // 启动 3 秒超时兜底，避免流程停留在 HANDSHAKING 阶段
                pendingJob?.cancel()
                pendingJob = viewModelScope.launch {
                    handshakeTimeout(deviceInfo, existingDeviceId)
                }

            }
            existingDeviceId != null && !supportsHandshake -> {
                // 已绑定当前账号 + 固件 < 1.1.6.0 → 跳过握手，直接走绑定成功流程
                SharedState.debug("[CaseScan] 设备已绑定当前账号，固件 < 1.1.6.0，跳过握手")
                onDeviceBound(deviceInfo, existingDeviceId)
            }
            !supportsHandshake -> {
                // 新设备 + 固件 < 1.1.6.0 → 跳过握手，直接绑定
                SharedState.debug("[CaseScan] 固件 ${deviceInfo.firmwareVersion} < 1.1.6.0，跳过握手，直接绑定")
                mutableState.update { it.copy(step = CaseScanViewModel.ScanStep.BINDING) }
                // The bind runs in its own coroutine and is not awaited, so this function returns
                // while binding continues.
                viewModelScope.launch {
                    bindDeviceCoroutine(deviceInfo)
                }
            }
            else -> {
                // 新设备 + 固件 >= 1.1.6.0 → 发起握手 bound_flag=0x00
                SharedState.debug("[CaseScan] 新设备，发起握手 bound_flag=0x00")
                caseBluetoothManager.session?.startHandshake(userId, 0, deviceInfo.serialNumber)
                // No timeout is armed on this path; the step moves straight to BINDING while the
                // handshake runs.
                mutableState.update { it.copy(step = CaseScanViewModel.ScanStep.BINDING) }
            }
        }
    } catch (e: Exception) {
        SharedState.error(e, "[CaseScan] 握手准备失败")
        reportException("action","handshake_prepare",monitorClient,e,"bluetooth.case_scan")
        showError(getString(R.string.case_scan_handshake_failed))
    }
}
