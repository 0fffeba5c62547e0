/*
 * Waits for the case to reach verification and reconnects after each timed-out attempt. It returns
 * true once verified and false when the deadline passes.
 */
package app.pelvoro

import ai.eltano.ui.case_device.CaseFirmwareViewModel
import ai.eltano.ui.case_device.waitForVerifying
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import state.SharedState

// Retries in 30 s attempts until the case is verified or 120 s have passed since startTime.
suspend fun reconnectFirmware(startTime: Long, viewModel: CaseFirmwareViewModel): Boolean {
    var connected = withTimeoutOrNull(30_000) {
        viewModel.waitForVerifying()
    }
    // A timeout gives null, and a false result also loops again.
    while (connected != true) {
        val elapsed = System.currentTimeMillis() - startTime
        SharedState.DEFAULT_KEY.info("[CaseFW] 单次重连尝试超时（30s），已用 ${elapsed}ms / 120000ms")
        // The deadline is checked only after an attempt times out. At 119 s elapsed, one more 30 s
        // attempt runs, so the total can reach about 149.2 s.
        if (elapsed >= 120_000) return false
        viewModel.btManager.reconnect()
        delay(200)
        connected = withTimeoutOrNull(30_000) {
            viewModel.waitForVerifying()
        }
    }
    return true
}
