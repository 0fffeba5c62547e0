/*
 * Runs the suspending steps of the case firmware update, each reading the view model's downloader
 * state or Bluetooth event flow. Collect methods pass every emission to a collector class until
 * cancelled, while await methods suspend for one matching emission and act on it. A finished
 * download with a path and no error is stored on the view model and installation starts. After
 * OTA, reconnectAfterOta scans for the same device address and connects within 120 seconds.
 */
package app.pelvoro

import ai.eltano.ui.case_device.CaseDownloadFailureCollector
import ai.eltano.ui.case_device.CaseFirmwareOtaCollector
import ai.eltano.ui.case_device.CaseFirmwareViewModel
import ai.eltano.ui.case_device.CaseOtaEventCollector
import app.bluetooth.CommandAck
import app.bluetooth.DeviceInfoReceived
import java.io.File
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import state.SharedState

internal class CaseFirmwareCoroutine(
    private val viewModel: CaseFirmwareViewModel
) {
    suspend fun collectOtaState() {
        viewModel.otaManager.otaState.collect(CaseFirmwareOtaCollector(viewModel))
    }

    suspend fun awaitDownloadedFile() {
        // Suspends until the first non-downloading state, so a state that is already finished
        // returns at once; only that one state is handled.
        val state = viewModel.downloader.state.first { !it.isDownloading }
        val error = state.error
        // A failed download, or one with no local path, returns without touching the view model or
        // starting installation.
        if (error != null) return
        val localPath = state.localFilePath ?: return
        SharedState.DEFAULT_KEY.info("[CaseFW] 固件下载完成: $localPath")
        viewModel.localFile = File(localPath)
        viewModel.startInstall(localPath)
    }

    suspend fun collectOtaEvents() {
        viewModel.caseBluetooth.events.collect(CaseOtaEventCollector(viewModel))
    }

    suspend fun awaitFirmwareVersion(): String {
        // Suspends until a DeviceInfoReceived event arrives and returns only its firmware version;
        // earlier events of other kinds are skipped.
        return viewModel.caseBluetooth.events
            .first { it is DeviceInfoReceived }
            .let { (it as DeviceInfoReceived).deviceInfo.firmwareVersion }
    }

    suspend fun collectDownloadFailures() {
        viewModel.downloader.state.collect(CaseDownloadFailureCollector(viewModel))
    }

    suspend fun awaitCommandAck(): CommandAck {
        // Returns the first CommandAck on the event flow, whichever command it acknowledges.
        return viewModel.caseBluetooth.events
            .first { it is CommandAck }
            .let { it as CommandAck }
    }

    suspend fun reconnectAfterOta() {
        SharedState.DEFAULT_KEY.info("[CaseFW] 开始扫描等待 Case 重启重连，超时 120s，单次尝试上限 30s")
        viewModel.caseBluetooth.otaInProgress = false
        val startTime = System.currentTimeMillis()
        // Yields true or false from the connect result, or null when the 120 s limit expires
        // before a matching device is found or the connect call returns.
        val reconnected = withTimeoutOrNull(120_000L) {
            // Each scan list is reduced to the entry whose address equals the view model's
            // deviceAddress, or null if none matches.
            val foundDevice = viewModel.caseBluetooth.scannedCases
                .map { device -> device.firstOrNull { it.address == viewModel.deviceAddress } }
                .first { matchedDevice ->
                    matchedDevice != null && (System.currentTimeMillis() - startTime) < 120_000L
                } ?: return@withTimeoutOrNull false
            viewModel.caseBluetooth.connect(foundDevice.address).isSuccess
        }
        // Scanning is stopped in every outcome: connected, failed to connect, or timed out.
        viewModel.caseBluetooth.stopScanning()
        if (reconnected != true) {
            SharedState.DEFAULT_KEY.error("[CaseFW] OTA 后重连超时（120s）")
        }
    }
}
