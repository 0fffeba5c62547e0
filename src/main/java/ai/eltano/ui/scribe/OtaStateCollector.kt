/*
 * Watches the RTK transfer state and runs a one-time follow-up when a transfer started by this
 * view model fails or finishes. The dfuStarted flag gates both branches and is cleared on first
 * use, so repeated emissions don't repeat the work. On error it may send an OTA-failed command in
 * a job held in notifyFailedJob. On completion it cancels that job, deletes the downloaded file,
 * records a pending completion and switches to waiting for reconnect.
 */
package ai.eltano.ui.scribe

import ai.eltano.bluetooth.core.model.RtkOtaState
import ai.eltano.device.DeviceType
import ai.eltano.reminder.PendingCompletion
import ai.eltano.utils.VersionChecker
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class OtaStateCollector(
    val viewModel: ScribeFirmwareViewModel,
) : FlowCollector<RtkOtaState> {

    override suspend fun emit(value: RtkOtaState) {
        ts.c_2.a.e("otaState collect ${value.isCompleted} ${value.progress} ${value.isRunning}")

        // An error only counts when the state is not also completed; a completed state with an
        // error takes the success branch below.
        if (value.error != null && !value.isCompleted) {
            if (viewModel.dfuStarted) {
                viewModel.dfuStarted = false
                val version = viewModel.mutableOtaState.value.currentVersion ?: ""
                // Only firmware reported as supporting the command is sent it; otherwise the skip
                // is logged.
                if (!VersionChecker.supportsOtaFailedCommand(version)) {
                    ts.c_2.a.b("[ScribeFW] notifyOtaFailed: firmware $version does not support CMD_OTA_FAILED — skip")
                } else {
                    // Cancelling the earlier job keeps at most one failed-command send in flight.
                    viewModel.notifyFailedJob?.cancel()
                    viewModel.notifyFailedJob = viewModel.viewModelScope.launch {
                        viewModel.sendOtaFailedCommand()
                    }
                }
            }
        }

        if (value.isCompleted) {
            if (viewModel.dfuStarted) {
                viewModel.dfuStarted = false
                viewModel.notifyFailedJob?.cancel()
                viewModel.notifyFailedJob = null
                val file = viewModel.downloadedFirmwareFile
                if (file != null) {
                    viewModel.firmwareCache.deleteFile(file)
                }
                viewModel.downloadedFirmwareFile = null
                val mac = viewModel.pendingMac
                val target = viewModel.pendingTargetVersion
                val detail = viewModel.pendingOtaDetail
                // A pending completion is recorded only when MAC, target version and detail are
                // all known.
                if (mac != null && target != null && detail != null) {
                    val dispatcher = viewModel.otaDispatcher
                    val completion = PendingCompletion(
                        DeviceType.SCRIBE.prefix,
                        mac,
                        target,
                        detail,
                        System.currentTimeMillis(),
                    )
                    // Caching and persisting under one lock keeps other writers using the same
                    // lock from interleaving between the in-memory and stored copies.
                    synchronized(dispatcher.lock) {
                        dispatcher.cachePending(mac, completion)
                        dispatcher.persistPending(mac, completion)
                    }
                    ts.c_2.a.b("[OtaDispatcher] commit pending mac=${mac.takeLast(5)} target=$target (no sync)")
                }
                viewModel.firmwareUpdateManager.onOtaCompleted()
                viewModel.setPhase(ScribeFirmwareViewModel.ScribeOtaPhase.WAITING_RECONNECT, null)
                viewModel.reconnectPending.value = true
                // The previous OTA job is replaced by one that waits for the device to reconnect.
                viewModel.otaJob?.cancel()
                viewModel.otaJob = viewModel.viewModelScope.launch {
                    viewModel.awaitReconnect()
                }
            }
        }
    }
}
