/*
 * Collects download states and, once a download has stopped with an error, sets the OTA phase to
 * FAILED with the network error message. If the current firmware version passes the version check,
 * it cancels any running OTA job and starts an OtaFailedRetryJob in the view model's scope as the
 * new otaJob. Otherwise it only logs.
 */
package ai.eltano.ui.scribe

import ai.eltano.R
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Reacts to a failed firmware download: marks the OTA as failed and, when the firmware
 * supports it, starts sending CMD_OTA_FAILED to the device.
 */
internal class FirmwareDownloadCollector(
    private val viewModel: ScribeFirmwareViewModel
) : kotlinx.coroutines.flow.FlowCollector<ai.eltano.utils.DownloadState> {
    override suspend fun emit(value: ai.eltano.utils.DownloadState) {
        // A state counts as failed only when downloading has stopped and an error is set.
        // In-progress or error-free emissions are ignored.
        if (!value.isDownloading && value.error != null) {
            // A missing version becomes an empty string, which the version check then receives.
            val fwVersion = viewModel.mutableOtaState.value.currentVersion ?: ""
            Timber.w("[ScribeFW] Download failed: ${value.error}, fwVersion=$fwVersion")
            viewModel.setPhase(ScribeFirmwareViewModel.ScribeOtaPhase.FAILED, R.string.scribe_ota_err_network)
            if (ai.eltano.utils.VersionChecker.isVersionAtLeast(fwVersion)) {
                // Cancelling before reassigning leaves otaJob tracking a single job.
                viewModel.otaJob?.cancel()
                viewModel.otaJob = viewModel.viewModelScope.launch {
                    OtaFailedRetryJob(viewModel).run()
                }
            } else {
                Timber.i("[ScribeFW] Firmware $fwVersion does not support CMD_OTA_FAILED — skip")
            }
        }
    }
}
