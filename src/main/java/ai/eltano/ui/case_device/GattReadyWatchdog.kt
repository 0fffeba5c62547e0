/*
 * Returns a suspend lambda for a caller to launch; after the delay it checks connectionState once
 * and disconnects through caseBluetoothManager.
 */
package ai.eltano.ui.case_device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import state.SharedState

/**
 * 15s 后若 connectionState 仍非 CONNECTED（即未到 GATT READY），强制断开连接。
 */
fun gattReadyWatchdog(viewModel: CaseScanViewModel): suspend CoroutineScope.() -> Unit = {
    delay(15000L)
    if (viewModel.mutableState.value.connectionState != CaseScanViewModel.CaseConnectionState.CONNECTED) {
        SharedState.logger.warn("[CaseScan] GATT 连接后 15s 未到 READY，强制断开")
        viewModel.caseBluetoothManager.disconnect()
    }
}
