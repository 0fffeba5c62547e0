/*
 * Turns a finished download that carries an error into a FAILED OTA phase and starts the loop that
 * reports the failure to the case. Each DownloadState2 is checked, and only a state that is no
 * longer downloading and has a non-null error acts.
 */
package ai.eltano.ui.case_device

import ai.eltano.R
import ai.eltano.utils.DownloadState2
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import state.SharedState

class CaseDownloadFailureCollector(private val viewModel: CaseFirmwareViewModel) : FlowCollector<DownloadState2> {
    override suspend fun emit(value: DownloadState2) {
        val isDownloading = value.isDownloading
        val error = value.error
        if (!isDownloading && error != null) {
            // The firmware version appears only in the warning log. When the UI state has none,
            // the updater's current version is logged, or an empty string if that is null too.
            var fwVersion = viewModel.uiState.value.currentFirmwareVersion
            if (fwVersion.isNullOrBlank()) {
                fwVersion = viewModel.updater.state.value.currentVersion ?: ""
            }
            SharedState.DEFAULT_KEY.warn("[CaseFW] Download failed: $error, fwVersion=$fwVersion")
            viewModel.uiState.update {
                it.copy(
                    phase = CaseFirmwareViewModel.CaseOtaPhase.FAILED,
                    errorMessage = viewModel.resourceText(R.string.case_ota_download_failed, error)
                )
            }
            // Cancelling the old retryJob before launching means a repeated failure replaces the
            // tracked retry loop instead of leaving an earlier one running.
            viewModel.retryJob?.cancel()
            viewModel.retryJob = viewModel.viewModelScope.launch { retryOtaFailed(viewModel) }
        }
    }
}
