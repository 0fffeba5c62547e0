/*
 * Suspends until the coordinator's device state holder reports IDLE, then asks the Bluetooth
 * manager for the file list. It leaves a breadcrumb before the wait, another after it with the
 * elapsed time, and a third before the request.
 */
package ai.eltano.bluetooth

import kotlinx.coroutines.flow.first
import state.SharedState

/**
 * 挂起等待 Scribe 设备状态变为 IDLE，随后请求 file list 的 suspend 函数。
 */
internal object FileListSyncSuspend {

    suspend fun requestSync(coordinator: BluetoothSyncCoordinator, reason: String) {
        val startTime = coordinator.currentMonotonicMillis()
        val monitorClient = coordinator.monitorClient
        val state = SharedState.DEFAULT_KEY
        state.tag("ScribeFileListSync")
        state.debug("awaitIdle reason=$reason")
        monitorClient.addBreadcrumb(
            "scribe.file_list_sync",
            "awaitIdle started",
            mapOf("reason" to reason)
        )
        val deviceStateHolder = coordinator.deviceStateHolder
        // 已经是 IDLE 时不挂起，否则等到状态流第一次出现 IDLE
        if (deviceStateHolder.stateFlow.value != ScribeDeviceState.IDLE) {
            // With no timeout here, the caller stays suspended until the state flow emits IDLE.
            deviceStateHolder.state.first { it == ScribeDeviceState.IDLE }
        }
        // Monotonic difference, e.g. start 1000 and resolve 1350 give wait_ms 350, near zero when
        // the wait was skipped.
        val waitedMs = coordinator.currentMonotonicMillis() - startTime
        monitorClient.addBreadcrumb(
            "scribe.file_list_sync",
            "awaitIdle resolved",
            mapOf("reason" to reason, "wait_ms" to waitedMs.toString())
        )
        state.tag("ScribeFileListSync")
        state.debug("requestFileList reason=$reason")
        monitorClient.addBreadcrumb(
            "scribe.file_list_sync",
            "requestFileList dispatched",
            mapOf("reason" to reason)
        )
        // Runs only after the wait resolved.
        coordinator.bluetoothManager.requestFileList()
    }
}
