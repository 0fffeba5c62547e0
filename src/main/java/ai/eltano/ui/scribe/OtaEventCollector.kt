/*
 * Handles verification events for the device whose text equals the view model's pending MAC,
 * moving the update to completed or failed. Verified and mismatch events cancel the running OTA
 * job before setting the phase. A timeout only sets a Bluetooth failure, and a sync-retry request
 * is just logged.
 */
package ai.eltano.ui.scribe

import ai.eltano.R
import kotlinx.coroutines.flow.FlowCollector
import app.ota.SyncRetryNeeded
import app.ota.TextSource
import app.ota.TimedOut
import app.ota.Verified
import app.ota.VerifyMismatch

class OtaEventCollector(
    val viewModel: ScribeFirmwareViewModel,
) : FlowCollector<TextSource> {

    override suspend fun emit(value: TextSource) {
        // Events whose text differs from the pending MAC are ignored, so results for other devices
        // never change this screen's phase.
        if (value.text != viewModel.pendingMac) return

        when (value) {
            is Verified -> {
                viewModel.otaJob?.cancel()
                viewModel.setPhase(ScribeFirmwareViewModel.ScribeOtaPhase.COMPLETED, null)
            }

            is VerifyMismatch -> {
                viewModel.otaJob?.cancel()
                viewModel.setPhase(
                    ScribeFirmwareViewModel.ScribeOtaPhase.FAILED,
                    R.string.scribe_ota_err_unknown,
                )
            }

            is TimedOut -> {
                // Unlike the two cases above, otaJob is left running here.
                viewModel.setPhase(
                    ScribeFirmwareViewModel.ScribeOtaPhase.FAILED,
                    R.string.scribe_ota_err_bluetooth,
                )
            }

            is SyncRetryNeeded -> {
                ts.c_2.a.b("[ScribeFW] SyncRetryNeeded — staying in current phase")
            }
        }
    }
}
