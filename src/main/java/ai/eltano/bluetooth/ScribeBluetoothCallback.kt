/*
 * Reacts to classic Bluetooth connect and disconnect events for a Scribe device by driving the
 * shared device state and the upload queue held by ScribeSyncCoordinator. On connect it moves an
 * unknown or disconnected state to PROBING and clears orphan caches when a scribe task has already
 * failed over Bluetooth. It then asks the start-recording action to sync. On disconnect it marks
 * the device DISCONNECTED and gives each pending device file a queue task. It then advances or
 * fails every task still syncing or idle, and refreshes keep-alive state. Events in other modes,
 * and the scan, error and MTU callbacks, do nothing.
 */
package ai.eltano.bluetooth

import ai.eltano.R
import ai.eltano.bluetooth.core.BluetoothCallback
import ai.eltano.bluetooth.core.BluetoothMode
import ai.eltano.bluetooth.core.ClassicBluetoothState
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.MainServiceController
import ai.eltano.websocket.model.CreateCardQueue
import android.bluetooth.BluetoothDevice
import state.SharedState
import app.trace.MonitorBreadcrumbEvent
import scribe.ScribeTaskRules as DisplayStatusMapper
import java.io.File

/**
 * Scribe 的经典蓝牙回调：连接时更新设备状态并触发 file list 同步，
 * 断开时处理尚未完成同步的 device task。
 */
class ScribeBluetoothCallback(private val owner: ScribeSyncCoordinator) : BluetoothCallback {

    /**
     * State changes produce no action; connection handling sits in onDeviceConnected and
     * onDeviceDisconnected.
     */
    override fun onStateChanged(state: ClassicBluetoothState, mode: BluetoothMode) {}

    override fun onDeviceConnected(device: BluetoothDevice, mode: BluetoothMode) {
        if (mode != BluetoothMode.CLASSIC) {
            return
        }
        // Only UNKNOWN or DISCONNECTED move to PROBING, so a state such as IDLE is kept rather
        // than reset by a repeated connect event.
        val deviceState = owner.deviceStateHolder.stateFlow.value
        if (deviceState == ScribeDeviceState.UNKNOWN ||
            deviceState == ScribeDeviceState.DISCONNECTED
        ) {
            owner.deviceStateHolder.stateFlow.value = ScribeDeviceState.PROBING
        }
        val orphanCreateQueues = owner.uploadQueueManager.queueFlow.value
            .filterIsInstance<CreateCardQueue>()
        // 已有 scribe 的 BT failed 任务时先清理 orphan cache；file list 统一由 requestSync 触发。
        if (orphanCreateQueues.any { it.source == "scribe" && DisplayStatusMapper.hasScribeBtLinkedFailedTask(it) }) {
            // The cleanup runs once per connect however many tasks match, since any stops at the
            // first match.
            owner.recoverOrphanScribeCaches("device_connected", null)
            SharedState.DEFAULT_KEY.info(
                "Scribe 蓝牙重连，已有 BT failed 任务，清理 orphan cache 后等 fileListSync 统一触发 file list"
            )
        }
        // Called on every classic connect, whether or not the cleanup ran.
        owner.startRecordingAction.value.requestSync(reason = "bt_connected")
    }

    override fun onDeviceDisconnected(mode: BluetoothMode) {
        if (mode != BluetoothMode.CLASSIC) {
            return
        }
        // Set first, before any queue task is touched.
        owner.deviceStateHolder.stateFlow.value = ScribeDeviceState.DISCONNECTED
        val queueManager = owner.uploadQueueManager
        val monitorClient = owner.monitorClient
        val errorMessage = owner.context.getString(R.string.error_bt_disconnected)

        // 1) pendingFileIds 里还没有 task 的 device_N，先占位一个 IDLE 的 CreateCard task。
        // 2) 对 DEVICE_SYNCING / IDLE 的 task：传输已完成且本地 recording 文件非空时推进状态，
        //    否则标记为 BLUETOOTH failed。
        owner.bluetoothManager.pendingFileIds.forEach { fileId ->
            val taskId = "device_$fileId"
            // Placeholder ids follow device_<fileId>, e.g. file 7 gives device_7. An existing task
            // with that id is left unchanged, so repeated disconnects add no duplicates.
            // Placeholders are IDLE with a device file id, which matches the filter below.
            if (queueManager.findTask(taskId) == null) {
                queueManager.addTask(
                    CreateCardQueue(
                        id = taskId,
                        recognitionText = "",
                        deviceFileId = fileId,
                        status = UploadStatus.IDLE,
                        uploadType = UploadTaskType.CREATE_CARD_TOGETHER,
                        source = "scribe"
                    )
                )
            }
        }
        // Only tasks with a deviceFileId and status DEVICE_SYNCING or IDLE are handled. Tasks in
        // any other status are left alone.
        val orphaned = queueManager.queueFlow.value
            .filterIsInstance<CreateCardQueue>()
            .filter { task ->
                task.deviceFileId != null &&
                    (task.status == UploadStatus.DEVICE_SYNCING ||
                        task.status == UploadStatus.IDLE)
            }
        for (task in orphaned) {
            val fileId = task.deviceFileId
            // A rescue needs the file id in completedFileIds and a reusable recording file.
            // Otherwise the task goes to the BLUETOOTH failure path below.
            if (fileId != null && fileId in owner.completedFileIds) {
                // 传输已完成且本地 recording 文件非空时不记 failed，按 artifact 推进 task 状态
                val hasReusable = task.recordingFilePath?.takeIf {
                    !it.isBlank() &&
                        ScribeSyncCoordinator.isDurableRecordingPath(it) &&
                        !it.endsWith(".tmp") &&
                        File(it).let { f -> f.exists() && f.length() > 0L }
                } != null
                if (hasReusable) {
                    // hasArtifact is true because the reusable-file check above has just passed.
                    val rebased = DisplayStatusMapper.resolveArtifactStatus(
                        task,
                        hasArtifact = true
                    )
                    // Writes only when the status changes or a stale error must be cleared. The
                    // update sets progress to 1 and clears every failure field.
                    if (rebased != task.status || task.errorMessage != null) {
                        queueManager.updateTask(
                            task.copy(
                                status = rebased,
                                syncProgress = 1f,
                                errorMessage = null,
                                lastFailedAt = null,
                                lastFailureReason = null
                            )
                        )
                        monitorClient.addBreadcrumb(
                            MonitorBreadcrumbEvent(
                                category = "scribe.sync.bluetooth_disconnected_artifact_rescued",
                                message = "Scribe BT 断但 artifact 齐备，task 推进 ${rebased.name}",
                                data = mapOf(
                                    "flow_trace_id" to task.flowTraceId,
                                    "task_id" to task.id,
                                    "device_file_id" to fileId.toString(),
                                    "next_status" to rebased.name,
                                    "stage" to "sync"
                                )
                            )
                        )
                        // Only a PENDING result starts queue processing; other rescued statuses
                        // are just written.
                        if (rebased == UploadStatus.PENDING) {
                            MainServiceController.getInstance().startQueueProcessing()
                        }
                        // Skips the BLUETOOTH failure below for this task.
                        continue
                    }
                }
            }
            monitorClient.addBreadcrumb(
                MonitorBreadcrumbEvent(
                    category = "scribe.sync.bluetooth_disconnected",
                    message = "Scribe 同步过程中蓝牙断开",
                    data = mapOf(
                        "flow_trace_id" to task.flowTraceId,
                        "task_id" to task.id,
                        "device_file_id" to (task.deviceFileId ?: -1L).toString(),
                        "stage" to "sync"
                    )
                )
            )
            // lastFailedAt uses wall-clock time, unlike the monotonic clock used for wait timing.
            queueManager.updateTask(
                task.copy(
                    status = UploadStatus.FAILED,
                    errorMessage = errorMessage,
                    lastFailureReason = UploadFailureReason.BLUETOOTH,
                    lastFailedAt = System.currentTimeMillis()
                )
            )
        }
        // Runs after every classic disconnect, even when no task changed.
        owner.updateKeepAliveState()
    }

    override fun onDeviceFound(
        device: BluetoothDevice,
        rssi: Int,
        scanRecord: ByteArray?,
        mode: BluetoothMode
    ) {
        // 不使用
    }

    /**
     * Scan start and stop, errors and MTU changes produce no action in this callback.
     */
    override fun onScanStarted(mode: BluetoothMode) {
    }

    override fun onScanStopped(mode: BluetoothMode) {
    }

    override fun onError(message: String, mode: BluetoothMode) {
    }

    override fun onMtuChanged(mtu: Int, mode: BluetoothMode) {
    }
}
