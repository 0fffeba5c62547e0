/*
 * After 120 seconds, marks the OTA as FAILED if the phase is still WAITING_RECONNECT or VERIFYING;
 * any other phase is left unchanged.
 */
package ai.eltano.ui.case_device

import ai.eltano.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import state.SharedState

/**
 * OTA 重连总超时：到时仍在等待重连或验证时置为失败。
 */
internal suspend fun CaseFirmwareViewModel.reconnectTimeout() {
    delay(120_000) // 120 秒总超时
    // Both waiting phases count, so the 120 seconds covers reconnecting and verification together.
    if (mutableState.value.phase == CaseFirmwareViewModel.CaseOtaPhase.WAITING_RECONNECT
        || mutableState.value.phase == CaseFirmwareViewModel.CaseOtaPhase.VERIFYING) {
        SharedState.warn("[CaseFW] 重连验证总超时（120s）")
        mutableState.update {
            it.copy(
                phase = CaseFirmwareViewModel.CaseOtaPhase.FAILED,
                errorMessage = getString(R.string.case_ota_reconnect_timeout),
            )
        }
    }
}
