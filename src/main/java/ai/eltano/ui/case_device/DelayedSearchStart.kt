/*
 * Waits delayMs, then marks the state as SEARCHING in silent-scan mode and starts a case scan
 * through CaseBtManager.
 */
package ai.eltano.ui.case_device

import app.bluetooth.CaseBtManager
import kotlinx.coroutines.flow.update

/**
     * 延迟后开始SILENT_SCAN静默搜索
     */
    suspend fun DelayedSearchStart(delayMs: Long, viewModel: CaseScanViewModel) {
        kotlinx.coroutines.delay(delayMs)
        viewModel.mutableState.update { state ->
            state.copy(connectionState = CaseScanViewModel.CaseConnectionState.SEARCHING, isSilentScan = true)
        }
        CaseBtManager.scanForCases(viewModel.caseBluetoothManager)
    }
