/*
 * Re-checks the case firmware after a failure by querying device info over Bluetooth and waiting
 * up to 10 seconds for the reported version. That version is compared with latestFirmwareVersion.
 * A mismatch restarts the update with errors and progress cleared, and a match sets COMPLETED. A
 * missing connection, a timeout or no known latest version each emit a message to uiEvents and
 * leave the phase as it was.
 */
package ai.eltano.ui.case_device

import ai.eltano.R
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeoutOrNull
import state.SharedState

suspend fun CoroutineScope.retryFirmwareVersion(viewModel: CaseFirmwareViewModel) {
    val uiState = viewModel.uiState
    val btManager = viewModel.btManager
    val uiEvents = viewModel.uiEvents
    // Without a connection the query cannot be sent, so the user is told and nothing else changes.
    if (!btManager.isConnected()) {
        uiEvents.emit(R.string.case_ota_check_not_connected)
        return
    }
    // Start listening before the query is sent so the reply cannot be missed
    val versionRequest = async(start = CoroutineStart.UNDISPATCHED) { viewModel.awaitFirmwareVersion() }
    btManager.session?.sendCommand(CaseProtocol.CaseCmdId.CMD_QUERY_DEVICE_INFO, ByteArray(0))
    // After 10000 ms withTimeoutOrNull yields null, and the still-pending listener is cancelled so
    // it does not outlive this retry.
    val s = withTimeoutOrNull(10000L) { versionRequest.await() }
    if (s == null) {
        versionRequest.cancel()
        SharedState.DEFAULT_KEY.error("[CaseFW] retry: 读取固件版本超时")
        uiEvents.emit(R.string.case_ota_failed_generic)
        return
    }
    val c2 = uiState.value.latestFirmwareVersion
    // With no known latest version there is nothing to compare against. It returns with no phase
    // change and emits a generic failure message.
    if (c2.isNullOrBlank()) {
        SharedState.DEFAULT_KEY.error("[CaseFW] retry: latestFirmwareVersion 为空")
        uiEvents.emit(R.string.case_ota_failed_generic)
        return
    }
    // The comparison is an exact string match, so a reported "1.2.0" against a latest "1.2.1"
    // restarts the update. Errors and progress are cleared first so the new run does not show the
    // old failure.
    if (s != c2) {
        SharedState.DEFAULT_KEY.info("[CaseFW] retry: 版本不匹配 actual=$s target=$c2，重走更新")
        uiState.update {
            it.copy(
                errorMessage = null,
                preCheckError = null
            )
        }
        viewModel.clearProgress()
        viewModel.startUpdate()
        return
    }
    SharedState.DEFAULT_KEY.info("[CaseFW] retry: 版本已是最新 $s，直接 COMPLETED")
    viewModel.setPhase(CaseFirmwareViewModel.CaseOtaPhase.COMPLETED)
    uiEvents.emit(R.string.case_ota_retry_up_to_date)
}
