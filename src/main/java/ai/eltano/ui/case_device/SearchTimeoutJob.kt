/*
 * After 10 seconds, if the state is still SEARCHING, switches to silent-scan mode and starts a
 * case scan through CaseBtManager; any other state is left untouched.
 */
package ai.eltano.ui.case_device

import app.bluetooth.CaseBtManager
import kotlinx.coroutines.flow.update

suspend fun SearchTimeoutJob(viewModel: CaseScanViewModel) {
        // 10秒后超时，从SEARCHING转为SILENT_SCAN
        kotlinx.coroutines.delay(10000)
        val current = viewModel.mutableState.value
        if (current.connectionState == CaseScanViewModel.CaseConnectionState.SEARCHING) {
            viewModel.mutableState.update { state ->
                state.copy(isSilentScan = true)
            }
            CaseBtManager.scanForCases(viewModel.caseBluetoothManager)
        }
    }
