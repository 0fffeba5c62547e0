/*
 * Restarts scanning after Bluetooth returns. With a bound device it waits 2 s and calls
 * autoConnect. Otherwise it checks the step first, and only if that is IDLE or ERROR it waits 1.5
 * s and calls startScan.
 */
package ai.eltano.ui.case_device

import state.SharedState.logger

suspend fun SilentScanReconnect(viewModel: CaseScanViewModel) {
        if (viewModel.mutableState.value.hasBoundDevice) {
            // 已绑定设备：BLE 就绪后重新启动静默扫描
            kotlinx.coroutines.delay(2000)
            logger.info("[CaseScan] BLE 就绪，启动静默扫描重连")
            viewModel.autoConnect()
        } else {
            // 未绑定：如果没有扫描在运行，直接调用 startScan()
            val currentStep = viewModel.mutableState.value.step
            if (currentStep == CaseScanViewModel.ScanStep.IDLE || currentStep == CaseScanViewModel.ScanStep.ERROR) {
                kotlinx.coroutines.delay(1500)
                viewModel.startScan()
            }
        }
    }
