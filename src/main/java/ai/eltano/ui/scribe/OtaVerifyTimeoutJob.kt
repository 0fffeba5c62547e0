package ai.eltano.ui.scribe

import timber.log.Timber
import app.ota.SyncRetryNeeded
import app.util.MmkvManager

/**
 * Waits 60 s and, if the device is still waiting to reconnect, settles the pending OTA entry
 * for its MAC address. An entry that is already verified stays pending so the next sync retries it;
 * any other entry is dropped together with its persisted index record.
 */
internal class OtaVerifyTimeoutJob(
    private val viewModel: ScribeFirmwareViewModel
) {

    suspend fun run() {
        kotlinx.coroutines.delay(60_000L)
        // Checked after the delay: if the device reconnected meanwhile, the phase has moved on and
        // nothing is touched.
        if (viewModel.mutableOtaState.value.phase == ScribeFirmwareViewModel.ScribeOtaPhase.WAITING_RECONNECT) {
            val mac = viewModel.deviceAddress ?: return
            val dispatcher = viewModel.otaDispatcher
            // Holding the dispatcher lock keeps the lookup, the clearing and the index rewrite
            // from interleaving with other code that holds the same lock.
            synchronized(dispatcher.lock) {
                val completion = dispatcher.pendingCompletions.value[mac]
                if (completion == null) {
                    dispatcher.clearPending(mac)
                } else if (completion.verified) {
                    Timber.w(
                        "[OtaDispatcher] verify timeout but entry already verified — keep pending for sync retry mac=" +
                            mac.takeLast(5)
                    )
                    dispatcher.events.tryEmit(SyncRetryNeeded(mac))
                } else {
                    dispatcher.clearPending(mac)
                    MmkvManager.removeKey("ota_pending_$mac")
                    val index = dispatcher.readPendingIndex()
                    if (index.contains(mac)) {
                        val remaining = index - mac
                        // An index that would be empty is removed rather than stored as an empty
                        // list.
                        if (remaining.isEmpty()) {
                            MmkvManager.removeKey("ota_pending_index")
                        } else {
                            MmkvManager.putString("ota_pending_index", dispatcher.pendingIndexAdapter.toJson(remaining))
                        }
                    }
                }
            }
        }
    }
}
