/*
 * Fails the OTA with a verify error when the phase is still VERIFYING after 10 seconds.
 */
package ai.eltano.ui.case_device

import ai.eltano.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * 验证超时：10 秒后仍处于 VERIFYING 时判定为验证失败。
 */
internal suspend fun CaseFirmwareViewModel.verifyTimeout() {
    delay(10_000)
    // Any phase change during the wait, such as success, makes this check skip the update.
    if (mutableState.value.phase == CaseFirmwareViewModel.CaseOtaPhase.VERIFYING) {
        mutableState.update {
            it.copy(
                phase = CaseFirmwareViewModel.CaseOtaPhase.FAILED,
                errorMessage = getString(R.string.case_ota_verify_failed),
            )
        }
    }
}
