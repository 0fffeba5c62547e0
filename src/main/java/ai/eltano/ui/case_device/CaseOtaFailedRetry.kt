/*
 * Reports a failed OTA to the case by sending CMD_OTA_FAILED up to 10 times, waiting one second
 * for an acknowledgement after each send. Progress is published through retryInfo. An
 * acknowledgement clears retryInfo and ends the loop, and ten unanswered attempts set the phase to
 * RETRY_RECOVERY.
 */
package ai.eltano.ui.case_device

import ai.eltano.bluetooth.core.protocol.CaseProtocol
import app.pelvoro.RetryInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeoutOrNull
import state.SharedState

suspend fun CoroutineScope.retryOtaFailed(viewModel: CaseFirmwareViewModel) {
    val retryInfo = viewModel.retryInfo
    SharedState.DEFAULT_KEY.info("[CaseFW] 开始发送 CMD_OTA_FAILED，最多 10 次")
    var attempt = 0
    while (true) {
        // After the tenth timeout, retryInfo becomes RetryInfo(10, false, true), which reverses
        // the two flags that are set while attempts are running.
        if (attempt >= 10) {
            SharedState.DEFAULT_KEY.error("[CaseFW] CMD_OTA_FAILED: 10 次后完成重试")
            retryInfo.value = RetryInfo(10, false, true)
            viewModel.uiState.update {
                it.copy(
                    phase = CaseFirmwareViewModel.CaseOtaPhase.RETRY_RECOVERY
                )
            }
            return
        }
        val attemptNumber = attempt + 1
        retryInfo.value = RetryInfo(attemptNumber, true, false)
        // The acknowledgement listener starts undispatched, before the send, so a fast reply is
        // not missed. A send exception is swallowed by runCatching, and the attempt still waits
        // its full second.
        val pendingAck = async(start = CoroutineStart.UNDISPATCHED) { viewModel.awaitOtaFailedAck() }
        SharedState.DEFAULT_KEY.info("[CaseFW] 发送 CMD_OTA_FAILED 第 $attemptNumber 次")
        runCatching {
            viewModel.btManager.session?.sendCommand(CaseProtocol.CaseCmdId.CMD_OTA_FAILED, ByteArray(0))
        }
        val ack = withTimeoutOrNull(1000L) { pendingAck.await() }
        if (ack != null) {
            SharedState.DEFAULT_KEY.info("[CaseFW] CMD_OTA_FAILED acknowledged with " + ack.status + " — stop retry loop")
            retryInfo.value = null
            return
        }
        // Cancelling the unanswered listener gives every attempt its own wait, so attempt 3
        // listens fresh instead of reusing attempt 2's listener.
        pendingAck.cancel()
        attempt++
    }
}
