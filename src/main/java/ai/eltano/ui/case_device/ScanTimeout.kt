/*
 * After 15 seconds, stops scanning only if the step is still SCANNING.
 */
package ai.eltano.ui.case_device

import kotlinx.coroutines.delay

/**
 * 15 秒扫描超时：仍处于扫描阶段时停止扫描。
 */
internal suspend fun CaseScanViewModel.scanTimeout() {
    delay(15_000)
    if (mutableState.value.step == CaseScanViewModel.ScanStep.SCANNING) {
        caseBluetoothManager.stopScanning()
    }
}
