package ai.eltano.ui.case_device

import app.bluetooth.CaseBtManager
import kotlinx.coroutines.delay

// Polls every 500 ms until the OTA phase reaches VERIFYING
suspend fun CaseFirmwareViewModel.waitForVerifying(): Boolean {
    CaseBtManager.scanForCases(this.btManager)
    delay(500L)
    // This only ever returns true. If VERIFYING never arrives, it loops until the caller cancels
    // it.
    while (true) {
        if (state.value.phase == CaseFirmwareViewModel.CaseOtaPhase.VERIFYING) {
            return true
        }
        delay(500L)
    }
}
