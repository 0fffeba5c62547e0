/*
 * Handles a transport error for CMD_OTA_PREPARE. It logs the error, reports the code and message
 * to the monitor client, sets the phase to FAILED with the bluetooth message, and resumes the
 * waiting caller with false.
 */
package ai.eltano.ui.scribe

import ai.eltano.R
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber
import kotlin.coroutines.resume

internal class OtaPrepareErrorHandler(
    private val viewModel: ScribeFirmwareViewModel,
    private val continuation: CancellableContinuation<Boolean>
) : (Int, String) -> Unit {

    override fun invoke(code: Int, message: String) {
        Timber.e("[ScribeFW] CMD_OTA_PREPARE transport error code=$code msg=$message")
        viewModel.monitorClient.captureException(
            Exception("ota_prepare transport_error code=$code"),
            "ota.prepare_transport",
            mapOf("code" to code.toString(), "message" to message)
        )
        viewModel.setPhase(ScribeFirmwareViewModel.ScribeOtaPhase.FAILED, R.string.scribe_ota_err_bluetooth)
        // The guard skips a continuation already settled by an ACK or by cancellation.
        if (continuation.isActive) continuation.resume(false)
    }
}
