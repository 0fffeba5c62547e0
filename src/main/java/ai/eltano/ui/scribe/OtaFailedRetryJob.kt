/*
 * Runs the retry loop and publishes a RetryInfo into the view model's file state before each
 * attempt. A COMPLETE ACK clears the file state and stops the loop. If every attempt ends without
 * one, a final RetryInfo is published and the phase moves to RETRY_RECOVERY.
 */
package ai.eltano.ui.scribe

import ai.eltano.bluetooth.core.OtaAckStatus
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import app.scribe.ui.RetryInfo

/**
 * Sends CMD_OTA_FAILED up to 10 times, waiting up to 1 s for each ACK, until the device
 * reports that it has left OTA mode.
 */
internal class OtaFailedRetryJob(private val viewModel: ScribeFirmwareViewModel) {

    suspend fun run() {
        var attempt = 0
        var acknowledged = false
        while (attempt < 10) {
            viewModel.mutableFileState.value = RetryInfo(attempt + 1, true, false)
            // A timeout yields null, which maps to TIMEOUT, so it is logged and retried like any
            // other non-COMPLETE status.
            val ackStatus = withTimeoutOrNull(1_000L) {
                viewModel.sendOtaFailedAndAwaitAck()
            } ?: OtaAckStatus.TIMEOUT
            attempt++
            Timber.i("[ScribeFW] OTA_FAILED retry $attempt/10, ACK=$ackStatus")
            // Only COMPLETE ends the loop early. Every other status, errors included, uses up one
            // attempt.
            if (ackStatus == OtaAckStatus.COMPLETE) {
                Timber.i("[ScribeFW] CMD_OTA_FAILED acknowledged — device exited OTA mode")
                viewModel.mutableFileState.value = null
                acknowledged = true
                break
            }
        }

        if (!acknowledged) {
            Timber.e("[ScribeFW] CMD_OTA_FAILED: device did not ACK after 10 retries")
            viewModel.mutableFileState.value = RetryInfo(10, false, true)
            viewModel.setPhase(ScribeFirmwareViewModel.ScribeOtaPhase.RETRY_RECOVERY, null)
        }
    }
}
