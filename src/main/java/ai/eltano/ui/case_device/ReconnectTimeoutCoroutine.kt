/*
 * After 180,000 ms (three minutes), stops scanning, resets reconnectAttempt to 0 and moves the UI
 * to DISCONNECTED.
 */
package ai.eltano.ui.case_device

import ai.eltano.ui.case_device.CaseScanViewModel.CaseConnectionState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import state.SharedState

internal suspend fun CaseScanViewModel.reconnectTimeout() {
	// 3 分钟后停止所有重连扫描
	delay(180_000L)
	SharedState.debug("[CaseScan] 全局重连超时（3分钟），停止所有重连")
	caseBluetoothManager.stopScanning()
	// Resetting this gives a later reconnect cycle a fresh attempt count.
	reconnectAttempt = 0
	_uiState.update {
		it.copy(
			connectionState = CaseConnectionState.DISCONNECTED,
			isConnecting = false,
			isSilentScan = false
		)
	}
}
