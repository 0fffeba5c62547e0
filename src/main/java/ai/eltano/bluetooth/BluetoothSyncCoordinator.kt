package ai.eltano.bluetooth

import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.observability.core.MonitorClient
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Asks the Scribe for its file list once it is IDLE (after a recording completes, or after a
 * non-live file finished syncing), so the next recordings get synced. See [FileListSyncSuspend].
 */
class BluetoothSyncCoordinator(
    val deviceStateHolder: DeviceStateHolder,
    val bluetoothManager: BluetoothManager,
    val monitorClient: MonitorClient,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Volatile
    private var pendingSync: Job? = null

    fun currentMonotonicMillis(): Long = SystemClock.elapsedRealtime()

    /**
     * Requests a file-list sync tagged with [reason]. While an earlier request still waits for
     * IDLE, a new one is not queued: the waiting request will fetch the same list.
     */
    fun requestSync(reason: String) {
        synchronized(this) {
            if (pendingSync?.isActive == true) {
                monitorClient.addBreadcrumb("scribe.file_list_sync", "request merged", mapOf("reason" to reason))
                return
            }
            pendingSync = scope.launch { FileListSyncSuspend.requestSync(this@BluetoothSyncCoordinator, reason) }
        }
    }
}
