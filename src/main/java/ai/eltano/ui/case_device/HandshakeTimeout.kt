/*
 * Waits 3 seconds, then completes binding for an already-bound device only if the step is still
 * HANDSHAKING and a server id is recorded.
 */
package ai.eltano.ui.case_device

import ai.eltano.bluetooth.core.model.PelvoRoInfoSend
import kotlinx.coroutines.delay
import state.SharedState

/**
 * 握手超时兜底处理：已绑定设备在握手重验证阶段 3 秒内未完成时强制完成。
 */
internal suspend fun CaseScanViewModel.handshakeTimeout(
    deviceInfo: PelvoRoInfoSend,
    existingDeviceId: Int,
) {
    delay(3000)
    // Both checks are re-read after the delay, so a handshake that already advanced the step makes
    // this a no-op.
    if (mutableState.value.step == CaseScanViewModel.ScanStep.HANDSHAKING &&
        mutableState.value.existingServerDeviceId != null
    ) {
        SharedState.warn("[CaseScan] 已绑定设备握手重验证超时(3s)，强制完成")
        onDeviceBound(deviceInfo, existingDeviceId)
    }
}
