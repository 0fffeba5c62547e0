/*
 * Waits delayMs, then restarts a silent case scan only if the state is still SEARCHING. Any other
 * state at that point leaves scanning untouched.
 */
package ai.eltano.ui.case_device

import ai.eltano.ui.case_device.CaseScanViewModel.CaseConnectionState
import app.bluetooth.CaseBtManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import state.SharedState

private suspend fun CaseScanViewModel.bleErrorRestart(delayMs: Long) {
	delay(delayMs)
	if (_uiState.value.connectionState == CaseConnectionState.SEARCHING) {
		SharedState.debug("[CaseScan] BLE 错误后 ${delayMs}ms，重启静默扫描")
		_uiState.update { it.copy(isSilentScan = true) }
		CaseBtManager.scanForCases(caseBluetoothManager)
	}
}
