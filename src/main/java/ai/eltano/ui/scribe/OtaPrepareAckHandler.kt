/*
 * Callback that turns the device's ACK into a Boolean for a caller suspended on the continuation.
 * A proceed status resumes it with true. Any other status first stores an error message in the OTA
 * state, then resumes it with false.
 */
package ai.eltano.ui.scribe

import ai.eltano.R
import ai.eltano.bluetooth.core.OtaAckStatus
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.update
import timber.log.Timber
import kotlin.coroutines.resume

/** Receives the device ACK for CMD_OTA_PREPARE; resumes [continuation] with whether to proceed. */
class OtaPrepareAckHandler(
    private val viewModel: ScribeFirmwareViewModel,
    private val continuation: CancellableContinuation<Boolean>
) : (OtaAckStatus) -> Unit {

    override fun invoke(ackStatus: OtaAckStatus) {
        // A continuation that was already resumed or cancelled must not be resumed again, so late
        // or duplicate ACKs are dropped here.
        if (!continuation.isActive) return
        if (ackStatus.isProceed) {
            continuation.resume(true)
        } else {
            // DISALLOW and BUSY map to the bluetooth message. Every other non-proceed status maps
            // to the unknown-error message.
            if (ackStatus != OtaAckStatus.DISALLOW && ackStatus != OtaAckStatus.BUSY) {
                Timber.w("[ScribeFW] OTA_PREPARE ACK=$ackStatus → abort (unknown error)")
                viewModel.mutableOtaState.update {
                    it.copy(errorMessageRes = R.string.scribe_ota_err_unknown)
                }
            } else {
                Timber.w("[ScribeFW] OTA_PREPARE ACK=$ackStatus → abort (bluetooth error)")
                viewModel.mutableOtaState.update {
                    it.copy(errorMessageRes = R.string.scribe_ota_err_bluetooth)
                }
            }
            // The message is stored before resuming, so it is already in the state when the caller
            // continues.
            continuation.resume(false)
        }
    }
}
