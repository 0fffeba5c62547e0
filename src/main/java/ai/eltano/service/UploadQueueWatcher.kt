/*
 * Runs one of two upload-queue routines chosen by mode: mode 0 waits, requeues tasks parked in
 * WAITING_NETWORK and then processes the queue, while any other mode collects network monitor
 * events with an UploadNetworkHandler for the coordinator.
 */
package ai.eltano.service

import ai.eltano.service.model.UploadStatus
import ai.eltano.websocket.model.CreateCardQueue
import kotlinx.coroutines.delay

class UploadQueueWatcher(
    val mode: Int,
    val owner: UploadCoordinator
) {
    suspend fun run() {
        when (mode) {
            0 -> {
                val captured = owner
                val activeState = captured.queueStore
                // The 500 ms wait comes before the snapshot, so the check sees queue state from
                // after the delay.
                delay(500)
                val snapshot = activeState.queueFlow.value
                val hasWaiting = snapshot.any {
                    it is CreateCardQueue
                            && it.status == UploadStatus.WAITING_NETWORK
                }
                // Requeue tasks that were parked while the network was unavailable
                if (hasWaiting) {
                    activeState.resetNetworkFailedTasks()
                }
                captured.processQueue()
            }
            else -> { val captured = owner; captured.networkMonitor.events.collect(UploadNetworkHandler(captured)) }
        }
    }
}
