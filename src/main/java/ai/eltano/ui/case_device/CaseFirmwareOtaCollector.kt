/*
 * Mirrors RTK OTA state into CaseFirmwareViewModel: each emission copies the progress into the
 * view model's state, then drives the phase machine. A completion seen during TRANSFERRING clears
 * the downloaded package, waits 5 s, moves to WAITING_RECONNECT, launches a reboot and arms a 15 s
 * watchdog that fails the phase if no reconnect happens. An error seen while pendingRetry is set
 * marks the phase FAILED and starts the failure retry schedule. Both paths clear pendingRetry, so
 * only one of them can act per retry window.
 */
package ai.eltano.ui.case_device

import ai.eltano.R
import ai.eltano.bluetooth.core.model.RtkOtaState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import state.SharedState

/**
 * Case 固件 OTA 状态收集器
 *
 * 处理传输进度、完成、错误等状态。
 */
internal class CaseFirmwareOtaCollector(private val viewModel: CaseFirmwareViewModel) : FlowCollector<RtkOtaState> {
    override suspend fun emit(value: RtkOtaState) {
        val state = value

        // 更新传输进度
        viewModel.mutableState.update { it.copy(otaProgress = state.progress) }

        when {
            // isCompleted → 传输完成，删除本地固件包，缓冲后等待设备重启重连
            state.isCompleted && viewModel.mutableState.value.phase == CaseFirmwareViewModel.CaseOtaPhase.TRANSFERRING -> {
                SharedState.DEFAULT_KEY.debug("[CaseFW] RTK OTA isCompleted，5s 缓冲后进入 WAITING_RECONNECT")
                viewModel.pendingRetry = false
                viewModel.downloadedFile?.let { ai.eltano.utils.FirmwareCache.clearAll(it) }
                viewModel.downloadedFile = null
                // This delay suspends the collector itself, so the next OTA state is not handled
                // until the 5 s buffer ends.
                delay(5000)
                // If something else moved the phase during the buffer, such as a cancel or a
                // failure, the reboot and the watchdog are skipped.
                if (viewModel.mutableState.value.phase != CaseFirmwareViewModel.CaseOtaPhase.TRANSFERRING) {
                    return
                }
                viewModel.updatePhase(CaseFirmwareViewModel.CaseOtaPhase.WAITING_RECONNECT)
                viewModel.otaController.isCancelled = false
                viewModel.viewModelScope.launch {
                    viewModel.rebootDevice()
                }
                // 重连超时兜底
                viewModel.reconnectTimeoutJob?.cancel()
                viewModel.reconnectTimeoutJob = viewModel.viewModelScope.launch {
                    delay(15_000)
                    // isCancelled becomes true after 15 s in every case, but the phase only
                    // switches to FAILED if it is still WAITING_RECONNECT.
                    viewModel.otaController.isCancelled = true
                    if (viewModel.mutableState.value.phase == CaseFirmwareViewModel.CaseOtaPhase.WAITING_RECONNECT) {
                        viewModel.mutableState.update { old ->
                            old.copy(
                                errorMessage = viewModel.getString(R.string.case_ota_reconnect_failed),
                            )
                        }
                        viewModel.updatePhase(CaseFirmwareViewModel.CaseOtaPhase.FAILED)
                    }
                }
            }
            // 出错且未完成 → 传输失败，显示 FAILED 并安排失败后的重试处理
            state.error != null && !state.isCompleted && viewModel.pendingRetry -> {
                viewModel.pendingRetry = false
                viewModel.otaController.isCancelled = false
                viewModel.mutableState.update {
                    it.copy(phase = CaseFirmwareViewModel.CaseOtaPhase.FAILED, errorMessage = viewModel.getString(R.string.case_ota_failed_generic))
                }
                // Any earlier retry job is cancelled first, so at most one retry schedule is held
                // in failedRetryJob.
                viewModel.failedRetryJob?.cancel()
                viewModel.failedRetryJob = viewModel.viewModelScope.launch {
                    viewModel.scheduleCaseOtaFailedRetry()
                }
            }
        }
    }
}
