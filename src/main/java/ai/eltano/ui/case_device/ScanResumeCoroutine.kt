/*
 * After 2 s, clears isCleared and resumes scanning: a silent scan if a device is bound, otherwise
 * a full startScan.
 */
package ai.eltano.ui.case_device

import app.bluetooth.CaseBtManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

private suspend fun CaseScanViewModel.scanResume() {
	delay(2000L)

	isCleared = false

	if (_uiState.value.hasBoundDevice) {
		// 已绑定设备 → 启动静默扫描
		_uiState.update { it.copy(isSilentScan = true) }
		CaseBtManager.scanForCases(caseBluetoothManager)
	} else {
		// 未绑定 → 重新开始扫描
		startScan()
	}
}
