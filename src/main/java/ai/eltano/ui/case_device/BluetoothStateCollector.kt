/*
 * Reacts to Bluetooth on/off values sent to this collector by changing the shared
 * CaseScanViewModel state and its jobs. When true arrives, it clears the off flag and replaces
 * timeoutJob with a coroutine that runs SilentScanReconnect. When false arrives, it cancels all
 * three scan-related jobs, stops scanning and resets the scan state.
 */
package ai.eltano.ui.case_device

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import state.SharedState.logger

class BluetoothStateCollector(val viewModel: CaseScanViewModel) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) {
                // BLE 恢复，重连入口
                logger.info("[CaseScan] 蓝牙已开启，触发重连逻辑 hasBoundDevice=${viewModel.mutableState.value.hasBoundDevice}")
                viewModel.mutableState.update { it.copy(isBluetoothOff = false) }
                // Cancelling first means the new reconnect coroutine replaces any pending timeout
                // or reconnect job held in the same field.
                viewModel.timeoutJob?.cancel()
                viewModel.timeoutJob = viewModel.viewModelScope.launch { SilentScanReconnect(viewModel) }
            } else {
                // BLE 关闭，清除连接状态和扫描标志
                logger.info("[CaseScan] 蓝牙已关闭，清除连接状态和扫描标志")
                viewModel.timeoutJob?.cancel()
                viewModel.scanJob?.cancel()
                viewModel.silentScanJob?.cancel()
                viewModel.caseBluetoothManager.stopScanning()
                // The connection state becomes DISCONNECTED when a device is bound and UNBOUND
                // otherwise, and the selection, connection and silent-scan fields are cleared.
                viewModel.mutableState.update { current ->
                    current.copy(
                        step = CaseScanViewModel.ScanStep.IDLE,
                        connectionState = if (current.hasBoundDevice)
                            CaseScanViewModel.CaseConnectionState.DISCONNECTED
                        else
                            CaseScanViewModel.CaseConnectionState.UNBOUND,
                        selectedDevice = null,
                        connectedDevice = null,
                        isConnecting = false,
                        isSilentScan = false,
                        isBluetoothOff = true,
                    )
                }
            }
        }
    }
