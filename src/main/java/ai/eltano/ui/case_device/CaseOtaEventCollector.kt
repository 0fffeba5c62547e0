/*
 * Drives the later stages of a case OTA from Bluetooth events, reading the current uiState phase
 * to decide what each event means. A connection during WAITING_RECONNECT moves to VERIFYING and
 * starts a verify timeout. Device info received during VERIFYING is compared with targetVersion to
 * finish as COMPLETED or FAILED. A disconnect fails the OTA in DOWNLOADING or PREPARING, and in
 * TRANSFERRING only when isOtaRunning is false. In other phases a disconnect is ignored.
 */
package ai.eltano.ui.case_device

import ai.eltano.R
import androidx.lifecycle.viewModelScope
import app.bluetooth.BleEvent
import app.bluetooth.DeviceConnected
import app.bluetooth.DeviceInfoReceived
import app.bluetooth.DisconnectEvent
import app.util.MmkvManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import state.SharedState

class CaseOtaEventCollector(private val viewModel: CaseFirmwareViewModel) : FlowCollector<BleEvent> {
    override suspend fun emit(value: BleEvent) {
        if (value is DeviceConnected) {
            SharedState.DEFAULT_KEY.info("[CaseFW] 设备已连接，phase=" + viewModel.uiState.value.phase)
            // Only a reconnect after the device restarted counts here. A connection in any other
            // phase leaves the state untouched.
            if (viewModel.uiState.value.phase == CaseFirmwareViewModel.CaseOtaPhase.WAITING_RECONNECT) {
                viewModel.uiState.update {
                    it.copy(
                        phase = CaseFirmwareViewModel.CaseOtaPhase.VERIFYING
                    )
                }
                viewModel.timeoutJob?.cancel()
                // The verify timeout is replaced rather than stacked, so a single timer races the
                // DeviceInfoReceived handling below.
                viewModel.timeoutJob = viewModel.viewModelScope.launch { viewModel.verifyTimeout() }
            }
        } else if (value is DeviceInfoReceived) {
            if (viewModel.uiState.value.phase == CaseFirmwareViewModel.CaseOtaPhase.VERIFYING) {
                val firmwareVersion = value.deviceInfo.firmwareVersion
                // Stopping the timeout and poll jobs first keeps a pending timeout from overriding
                // the result decided here.
                viewModel.timeoutJob?.cancel()
                viewModel.pollJob?.cancel()
                viewModel.timeoutJob?.cancel()
                val y = viewModel.targetVersion
                // With no targetVersion the jobs are still cancelled, but the phase stays
                // VERIFYING and no verdict is given.
                if (y != null) {
                    // The check is an exact string match. With a target of "2.0.1", a reported
                    // "2.0.1" completes and a reported "2.0.0" fails with the verify-failed
                    // message.
                    if (firmwareVersion == y) {
                        SharedState.DEFAULT_KEY.info("[CaseFW] 版本校验通过 actual=$firmwareVersion target=$y")
                        // On success the version is stored under "case_last_device_firmware", the
                        // updater error and progress are cleared, and only then is COMPLETED set.
                        MmkvManager.putString("case_last_device_firmware", firmwareVersion)
                        viewModel.updater.clearError()
                        viewModel.clearProgress()
                        viewModel.setPhase(CaseFirmwareViewModel.CaseOtaPhase.COMPLETED)
                        val x = viewModel.deviceLabel
                        // The version report is sent only when deviceLabel is non-blank. It runs
                        // in its own coroutine, so this collector does not wait for it.
                        if (x != null && !x.isBlank()) {
                            viewModel.viewModelScope.launch { viewModel.submitVersionReport(x, firmwareVersion) }
                        }
                    } else {
                        SharedState.DEFAULT_KEY.warn("[CaseFW] 版本校验不通过 expect=$y actual=$firmwareVersion")
                        viewModel.uiState.update {
                            it.copy(
                                phase = CaseFirmwareViewModel.CaseOtaPhase.FAILED,
                                errorMessage = viewModel.resourceText(R.string.case_ota_verify_failed)
                            )
                        }
                    }
                }
            }
        } else if (value is DisconnectEvent) {
            when (viewModel.uiState.value.phase) {
                CaseFirmwareViewModel.CaseOtaPhase.DOWNLOADING -> {
                    SharedState.DEFAULT_KEY.warn("[CaseFW] BLE disconnected during DOWNLOADING — cancel download → FAILED")
                    // A drop mid-download stops the download and clears otaInProgress, because no
                    // transfer can follow without the link.
                    viewModel.downloadManager.cancelDownload()
                    viewModel.btManager.otaInProgress = false
                    viewModel.uiState.update {
                        it.copy(
                            phase = CaseFirmwareViewModel.CaseOtaPhase.FAILED,
                            errorMessage = viewModel.resourceText(R.string.case_ota_failed_connection)
                        )
                    }
                }
                CaseFirmwareViewModel.CaseOtaPhase.TRANSFERRING -> {
                    // While isOtaRunning is true, the running OTA is left to handle the drop. Only
                    // a disconnect outside a running transfer becomes a failure.
                    if (!viewModel.isOtaRunning) {
                        SharedState.DEFAULT_KEY.warn("[CaseFW] BLE disconnected during TRANSFERRING (OTA not in progress) — FAILED")
                        viewModel.btManager.otaInProgress = false
                        viewModel.uiState.update {
                            it.copy(
                                phase = CaseFirmwareViewModel.CaseOtaPhase.FAILED,
                                errorMessage = viewModel.resourceText(R.string.case_ota_failed_connection)
                            )
                        }
                    } else {
                        SharedState.DEFAULT_KEY.info("[CaseFW] TRANSFERRING 阶段收到 DeviceDisconnected，RTK DFU 管理中，忽略")
                    }
                }
                CaseFirmwareViewModel.CaseOtaPhase.WAITING_RECONNECT -> {
                    // The device is expected to reboot in this phase, so the disconnect is part of
                    // the normal flow.
                    SharedState.DEFAULT_KEY.info("[CaseFW] WAITING_RECONNECT 阶段收到 DeviceDisconnected（设备重启），预期，忽略")
                }
                CaseFirmwareViewModel.CaseOtaPhase.PREPARING -> {
                    SharedState.DEFAULT_KEY.warn("[CaseFW] BLE disconnected during PREPARING — FAILED")
                    viewModel.btManager.otaInProgress = false
                    viewModel.uiState.update {
                        it.copy(
                            phase = CaseFirmwareViewModel.CaseOtaPhase.FAILED,
                            errorMessage = viewModel.resourceText(R.string.case_ota_failed_connection)
                        )
                    }
                }
                else -> {}
            }
        }
    }
}
