/*
 * Mirrors a Bluetooth file sync into upload-queue tasks keyed "device_<fileId>". It turns the sync
 * callbacks (file list, per-file progress, per-file completion, sync state and errors) into task
 * creations and status changes, and hands tasks that become PENDING to queue processing. Recording
 * completion runs through handleScribeRecordCompleted. It creates or reuses the task, then on an
 * IO coroutine resolves a recording file and promotes it into the persistent "recordings"
 * directory with a finalized checkpoint, ending in the status ScribeTaskRules picks or in FAILED.
 * Shared id sets (processing, completed, live, recovery-eligible) tie these paths together, and
 * TRANSFORM tasks are recovered after file lists and full syncs when recoveryEnabled is set. A
 * foreground keep-alive starts on sync activity and stops once no device task is syncing and the
 * main service is not uploading.
 */
package ai.eltano.bluetooth

import ai.eltano.R
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.bluetooth.core.SyncFileMeta
import ai.eltano.bluetooth.core.SyncState
import ai.eltano.observability.core.MonitorClient
import ai.eltano.reminder.`OtaReminderCoordinator$ConflictReason` as ConflictReason
import ai.eltano.service.MainService
import ai.eltano.service.PendingScribeAttachmentStore
import ai.eltano.service.UploadProgressTracker
import ai.eltano.service.UploadQueueManager
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.DeviceFileDeletionQueue
import ai.eltano.utils.MainServiceController
import ai.eltano.utils.RecordingArtifactStore
import ai.eltano.utils.RecordingPaths
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.SubmissionIntent
import ai.eltano.utils.markUploadEnqueued
import ai.eltano.service.model.FlagData
import ai.eltano.service.model.ImageUri
import ai.eltano.websocket.model.CreateCardQueue
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import ai.eltano.utils.ScribeBreadcrumbs
import logging.AppLog
import app.ota.OtaReminder
import scribe.ScribeTaskRules
import app.trace.BusinessError as BusinessErrorEvent
import app.trace.MonitorBreadcrumbEvent
import app.trace.TraceRecorder
import java.io.File
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Scribe 同步协调器
 *
 * 承接设备文件同步、录音完成入队、TRANSFORM 任务恢复以及前台 KeepAlive 的维护。
 */
class ScribeSyncCoordinator(
    val context: Context,
    val bluetoothManager: BluetoothManager,
    val uploadQueueManager: UploadQueueManager,
    val uploadProgressTracker: UploadProgressTracker,
    val speechRecordingManager: SpeechRecordingManager,
    val pendingScribeAttachmentStore: PendingScribeAttachmentStore,
    val flowTraceManager: TraceRecorder,
    val monitorClient: MonitorClient,
    val otaReminder: OtaReminder?,
    val deviceStateHolder: DeviceStateHolder
) : BluetoothManager.SyncCallback {

    /**
     * While false, onFileListReceived and onAllFilesSyncCompleted skip TRANSFORM recovery
     * entirely. It is volatile because those callbacks may read it on a different thread from the
     * one that sets it.
     */
    @Volatile
    var recoveryEnabled: Boolean = false

    /**
     * Records whether this coordinator started the foreground keep-alive. startOrUpdateKeepAlive
     * sends a start intent only when it flips from false to true. Later calls only update the
     * notification, and updateKeepAliveState clears it when it stops the service. It is volatile
     * because IO coroutines call updateKeepAliveState too.
     */
    @Volatile
    var keepAliveActive: Boolean = false

    /**
     * Read only by onMicrophoneRecordingInterrupted to pull a RecordingSnapshot. When it is null,
     * the interrupted recording is queued with no images, flags or recognition text.
     */
    @Volatile
    var activeSession: MainScreenCallbackRegistration? = null

    /**
     * One-shot latch for the placeholder creation in onFileProgress. The first progress event of a
     * round creates tasks for every pending file, and onAllFilesSyncCompleted resets the latch for
     * the next round.
     */
    var pendingTasksEnsured: Boolean = false

    /**
     * Lazy, so the BluetoothSyncCoordinator is built only when onFileSyncCompleted first requests
     * another sync after a non-live file; reading .value creates it on first access.
     */
    val startRecordingAction = lazy {
        BluetoothSyncCoordinator(deviceStateHolder, bluetoothManager, monitorClient)
    }

    /**
     * Runs promotion, recovery and queueing work. SupervisorJob keeps one failed launch from
     * cancelling the others, and the IO dispatcher hosts the blocking file copies and
     * MediaMetadataRetriever reads done here.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Each coordinator adds its coroutine scope to the shared companion list, so every instance's
     * scope is reachable from there.
     */
    init {
        synchronized(activeScopes) {
            activeScopes.add(scope)
        }
    }

    /**
     * A phone recording that a Scribe recording cut off is queued for upload (the first commit's
     * bluetooth.LambdaDispatcher mode 0; its upload continuation, in no file, seals and queues the
     * file as the audio-focus timeout save does and marks the session queued for the recovery).
     */
    fun onMicrophoneRecordingInterrupted(file: File, durationMs: Long, fileSize: Long) {
        AppLog.info(
            "麦克风录音被设备录音中断，准备入队上传 file=${file.absolutePath} duration=$durationMs size=$fileSize",
        )
        // The snapshot is read synchronously, before the coroutine starts, so it holds the
        // session's images, flags and recognition text as they were at interruption. A missing
        // session, or a provider returning another type, leaves every attachment empty.
        val snapshot = activeSession?.callbacks?.recordingSnapshotProvider?.invoke() as? RecordingSnapshot
        val imageList = snapshot?.capturedImages ?: emptyList()
        val flagList = snapshot?.flagList ?: emptyList()
        val recognitionText = snapshot?.recognitionText ?: ""
        // The capture time is derived backwards from now. For example, a 90000 ms recording
        // reported at wall-clock time T is stamped as captured at T minus 90000.
        val audioCapturedAtEpochMs = System.currentTimeMillis() - durationMs
        scope.launch {
            try {
                // A null seal result is turned into an exception so it reaches the same catch as
                // queue failures and is reported once, with no task created.
                val sealed = RecordingArtifactStore.sealRecording(file, SubmissionIntent.ASSET, audioCapturedAtEpochMs, durationMs)
                    ?: throw IllegalStateException("interrupted microphone recording seal failed: ${file.name}")
                // filterIsInstance keeps only ImageUri and FlagData elements, because the snapshot
                // lists come through an untyped provider.
                uploadQueueManager.addTask(
                    CreateCardQueue(
                        recordingFilePath = sealed.filePath,
                        capturedImagePairs = imageList.filterIsInstance<ImageUri>(),
                        flagList = flagList.filterIsInstance<FlagData>(),
                        recordingStartTime = sealed.recordingStartTime,
                        recordingTime = sealed.recordingDurationMs,
                        recognitionText = recognitionText,
                        uploadType = UploadTaskType.CREATE_CARD_TOGETHER,
                        source = "app",
                        recordingArtifactId = sealed.artifactId,
                        submissionIntent = SubmissionIntent.ASSET,
                    )
                )
                // The pre-seal path, file.absolutePath, is marked as enqueued, while the task
                // itself carries sealed.filePath.
                markUploadEnqueued(file.absolutePath)
                // Starts draining the queue now that a task has been added.
                MainServiceController.getInstance().startQueueProcessing()
            } catch (e: Exception) {
                // On failure nothing is queued and nothing retries this recording from here; only
                // the log and the report, tagged with the file size, remain.
                AppLog.error(e, "interrupted microphone recording not queued: ${file.absolutePath}")
                monitorClient.captureException(e, "recording.microphone_interrupted", mapOf("size" to fileSize.toString()))
            }
        }
    }

    /** 每个文件的上次上报进度（0-100），用于只有进度变化时才更新通知 */
    val fileProgressPercent = ConcurrentHashMap<Long, Int>()

    /**
     * File ids whose recording is treated as finished. handleScribeRecordCompleted adds ids when
     * it proceeds, and onFileSyncCompleted adds non-live successes.
     * ScribeTaskRules.resolveSyncCompletedStatus reads this set, and nothing here ever removes
     * from it.
     */
    val completedFileIds = ConcurrentHashMap.newKeySet<Long>()

    /**
     * Toggled in onFileSyncCompleted. reusableDurableQueuePath reuses an existing queue path only
     * for ids in this set.
     */
    val liveFileIds = ConcurrentHashMap.newKeySet<Long>()
    /**
     * Task ids handed to recoverTransformTasks. retainRecoveryEligibleTaskIds rebuilds the set so
     * it matches the scribe TRANSFORM device tasks currently in the queue.
     */
    val transformRecoveryEligibleTaskIds = ConcurrentHashMap.newKeySet<String>()

    /** 正在处理中的文件 ID 集合，用于防止同一设备文件被重复入队。 */
    val processingFileIds = ConcurrentHashMap.newKeySet<Long>()

    /**
     * Serialises promoteRecording across coroutines. A kotlinx Mutex is not reentrant, so nothing
     * reached from promoteRecordingNow may call promoteRecording again, or it would suspend
     * forever.
     */
    private val promotionLock = Mutex()

    /**
     * Built around this coordinator and registered with the recording manager in the init block
     * that follows.
     */
    val ownerListener = ScribeBluetoothCallback(this)

    init {
        // The device's connect/disconnect reach the sync through the recording manager's listeners.
        speechRecordingManager.registerBluetoothListener(ownerListener)
        // The recording manager's hooks are this coordinator's own lambdas: StartRecordingAction 0,
        // RecordCompletionHandler 1 and bluetooth.LambdaDispatcher mode 0 of the first commit.
        @Suppress("UNCHECKED_CAST")
        speechRecordingManager.onScribeRecordingStartedListener = StartRecordingAction(this, 0) as () -> Unit
        @Suppress("UNCHECKED_CAST")
        speechRecordingManager.onRecordCompletedListener = RecordCompletionHandler(this, 1) as (Long) -> Unit
        // Adapts the manager's three-argument hook, casting the file argument to File before
        // delegating.
        speechRecordingManager.onMicrophoneRecordingInterrupted = { file, durationMs, fileSize ->
            onMicrophoneRecordingInterrupted(file as File, durationMs, fileSize)
        }
    }

    /**
     * Picks a trace id in priority order: the queued task's flowTraceId, then the caller's
     * fileTraceId, then the task id. For file 42 with no queued task and a null fileTraceId, the
     * result is "device_42".
     */
    fun resolveFlowTraceId(deviceFileId: Long, fileTraceId: String?): String {
        val taskId = "device_$deviceFileId"
        return (uploadQueueManager.findTask(taskId) as? CreateCardQueue)?.flowTraceId
            ?: fileTraceId
            ?: taskId
    }

    /**
     * Tries two sources and returns null when neither applies. The queued task's path is used only
     * if it is durable, not a .tmp, and an existing non-empty file. Otherwise the recording
     * manager's stable cache path for the device file is returned without a file check. Each hit
     * leaves a breadcrumb naming its source.
     */
    suspend fun resolveQueueRecordingPath(deviceFileId: Long, taskId: String): String? {
        val queueItem = uploadQueueManager.findTask(taskId) as? CreateCardQueue
        val queuePath = queueItem?.recordingFilePath
        // The task id is passed as fileTraceId, so without a queued trace id the breadcrumb
        // carries the task id itself.
        val flowTraceId = resolveFlowTraceId(deviceFileId = deviceFileId, fileTraceId = taskId)
        if (queuePath != null &&
            !queuePath.isBlank() &&
            isDurableRecordingPath(queuePath) &&
            !queuePath.endsWith(".tmp") &&
            File(queuePath).let { it.exists() && it.length() > 0L }
        ) {
            monitorClient.addBreadcrumb(
                ScribeBreadcrumbs.recordingPathResolved(deviceFileId, flowTraceId, taskId, "queue_path")
            )
            return queuePath
        }

        // This is reached when the queue path is missing, temporary or not durable, or when its
        // file is absent or empty.
        val cachePath = speechRecordingManager.getScribeRecordingFilePath(deviceFileId)
        if (!cachePath.isNullOrBlank()) {
            monitorClient.addBreadcrumb(
                ScribeBreadcrumbs.recordingPathResolved(deviceFileId, flowTraceId, taskId, "stable_cache")
            )
            return cachePath
        }

        return null
    }

    /**
     * Adds a last fallback to resolveQueueRecordingPath: the persisted recording checkpoint. It is
     * accepted only if finalized, with a non-blank durablePath whose file exists and is non-empty.
     */
    suspend fun resolveCheckpointPath(deviceFileId: Long, taskId: String): String? {
        resolveQueueRecordingPath(deviceFileId, taskId)?.let { return it }

        // The checkpoint is looked up by device file id, not by task id.
        val checkpoint = uploadQueueManager.loadRecoverableRecording(deviceFileId)
        val recordingPath = checkpoint?.takeIf { record -> record.finalized }?.durablePath?.takeUnless { it.isBlank() }

        if (recordingPath != null &&
            File(recordingPath).let { it.exists() && it.length() > 0L }
        ) {
            monitorClient.addBreadcrumb(
                ScribeBreadcrumbs.recordingPathResolved(
                    deviceFileId,
                    resolveFlowTraceId(deviceFileId, taskId),
                    taskId,
                    "checkpoint_hint_legacy"
                )
            )
            return recordingPath
        }

        return null
    }

    /**
     * 当 sync-first 已写入可用的 durable queue path 时直接复用该路径。
     */
    fun reusableDurableQueuePath(deviceFileId: Long, taskId: String): String? {
        // Only ids that onFileSyncCompleted put into liveFileIds can reuse a path here; every
        // other id falls through to null, and the caller then promotes.
        if (liveFileIds.contains(deviceFileId)) {
            val queue = uploadQueueManager.findTask(taskId) as? CreateCardQueue
            if (queue != null) {
                val recordingFilePath = queue.recordingFilePath?.takeUnless { it.isBlank() }
                // Both a non-blank path and a positive recordingTime are required, and the file
                // must exist and be non-empty. Missing either one returns null.
                if (recordingFilePath != null && queue.recordingTime > 0L) {
                    val file = File(recordingFilePath)
                    if (file.exists() && file.length() > 0L) {
                        AppLog.debug("handleScribeRecordCompleted 复用 sync-first 已写入的 durable queue path: $recordingFilePath")
                        return recordingFilePath
                    }
                }
            }
        }
        return null
    }

    /**
     * 没有同步中的设备任务且主服务未在上传时，停止前台 KeepAlive。
     */
    fun updateKeepAliveState() {
        // Only device-bound tasks still in DEVICE_SYNCING hold the keep-alive; IDLE placeholders,
        // PENDING and failed tasks do not.
        val queueItems = uploadQueueManager.queueFlow.value
        val scribeQueues = queueItems.mapNotNull { it as? CreateCardQueue }
        val allScribeCompleted = scribeQueues.none {
            it.deviceFileId != null && it.status == UploadStatus.DEVICE_SYNCING
        }
        // A missing main service counts as not uploading.
        val hasActiveSession = MainServiceController.getInstance().mainService?.isUploading ?: false
        // Nothing happens unless keepAliveActive is set, so this stops only a keep-alive that
        // startOrUpdateKeepAlive marked as started.
        if (keepAliveActive && allScribeCompleted && !hasActiveSession) {
            keepAliveActive = false
            // Clearing the progress memory makes the next round log FILE_START and refresh the
            // notification again for each file.
            fileProgressPercent.clear()
            logBluetoothPhase("KEEP_ALIVE_STOPPED")
            MainServiceController.getInstance().stopKeepAliveService()
        }
    }

    /**
     * Reports only; no task is changed here. onFileSyncCompleted pairs this report with
     * applyScribeFailure.
     */
    fun reportFilePathEmptyAfterSync(deviceFileId: Long, taskId: String?, flowTraceId: String) {
        monitorClient.captureBusinessError(
            "bluetooth.device_sync",
            "蓝牙传输完成后未找到录音文件路径",
            mapOf(
                "action" to "file_path_empty_after_sync",
                "file_id" to deviceFileId.toString(),
                "task_id" to taskId.orEmpty(),
                "flow_trace_id" to flowTraceId
            )
        )
    }

    /**
     * The first call in a round starts MainService in the foreground with the KEEP_ALIVE action
     * and the message. While keepAliveActive stays set, later calls only update the notification
     * text.
     */
    fun startOrUpdateKeepAlive(message: String) {
        if (!keepAliveActive) {
            // The flag flips before the intent is sent. If appContext is null or the start throws,
            // it stays true and later calls go to updateNotification.
            keepAliveActive = true
            logBluetoothPhase("KEEP_ALIVE_STARTED", "message" to message)
            val controller = MainServiceController.getInstance()
            controller.appContext?.let { startCtx ->
                try {
                    val intent = Intent(startCtx, MainService::class.java).apply {
                        action = "ai.eltano.action.KEEP_ALIVE"
                        putExtra("notification_message", message)
                        putExtra("foreground_service_type", 1)
                    }
                    // Android's startForegroundService obliges the started service to call
                    // startForeground promptly after it starts.
                    startCtx.startForegroundService(intent)
                } catch (e: Exception) {
                    AppLog.error(e, "Failed to start keep alive service")
                }
            }
            return
        }
        logBluetoothPhase("KEEP_ALIVE_UPDATED", "message" to message)
        MainServiceController.getInstance().updateNotification(message)
    }

    /**
     * 录音完成后的集中处理：去重、状态判断，然后建立或复用 scribe 队列任务并异步准备录音文件。
     */
    fun handleScribeRecordCompleted(deviceFileId: Long) {
        AppLog.warn("UPLOAD_ENTRY handleScribeRecordCompleted fileId=$deviceFileId")
        // Set.add returns false when the id is already present, so a concurrent or re-entrant call
        // for the same file returns at once. The finally block releases the id after the
        // synchronous part only; the launched promotion outlives it and relies on promotionLock.
        if (!processingFileIds.add(deviceFileId)) {
            AppLog.warn("handleScribeRecordCompleted fileId=$deviceFileId already processing, skip duplicate")
            return
        }
        try {
            // Files queued for deletion on the device are never uploaded. Every task matched by
            // deviceFileId or by the device_<id> id is removed, and the call ends.
            val shouldDeleteImmediately = DeviceFileDeletionQueue.loadPendingIds().contains(deviceFileId)
            if (shouldDeleteImmediately) {
                AppLog.debug("fileId=$deviceFileId 已被标记为删除/忽略，跳过并清理队列中的相关任务")
                val existingTasks = uploadQueueManager.queueFlow.value
                    .mapNotNull { it as? CreateCardQueue }
                    .filter { it.deviceFileId == deviceFileId || it.id == "device_$deviceFileId" }
                // distinct collapses duplicate ids before removal.
                for (existingTaskId in existingTasks.map { it.id }.distinct()) {
                    uploadQueueManager.removeTask(existingTaskId)
                }
                return
            }
            // The check matches tasks by deviceFileId, unlike the id-based lookups below. Anything
            // uploading, in server processing or COMPLETED is left alone.
            if (isAlreadyInUploadPipeline(deviceFileId)) {
                AppLog.debug("fileId=$deviceFileId 已在 active/in-flight/completed 状态，跳过重复处理")
                return
            }
            // Marked complete before the status checks, so the id stays in completedFileIds even
            // when a branch below returns early.
            completedFileIds.add(deviceFileId)

            val taskId = "device_$deviceFileId"
            val existing = uploadQueueManager.queueFlow.value
                .mapNotNull { it as? CreateCardQueue }
                .find { it.id == taskId }

            if (existing != null) {
                val existingPath = existing.recordingFilePath
                // A recording counts as missing when the path is null or blank or recordingTime is
                // not positive. This decides the PENDING/WAITING_NETWORK branch and the FAILED
                // branch.
                val recordingMissing = existingPath == null || existingPath.isBlank() || existing.recordingTime <= 0L
                when (existing.status) {
                    // COMPLETED returns without touching the task.
                    UploadStatus.COMPLETED -> return
                    // A PENDING or WAITING_NETWORK task that has its recording only merges late
                    // attachments and restarts queue processing. Without a recording it falls
                    // through to be prepared again.
                    UploadStatus.PENDING,
                    UploadStatus.WAITING_NETWORK -> {
                        if (!recordingMissing) {
                            val attachmentSnapshot = pendingScribeAttachmentStore.consumeCapturedMedia(deviceFileId)
                            val pendingCollectedRecordData = speechRecordingManager.consumeDeviceFlags(deviceFileId)
                            if (
                                attachmentSnapshot != null ||
                                pendingCollectedRecordData.isNotEmpty()
                            ) {
                                // Images already on the task win; snapshot images are used only
                                // when the task has none. Flags from the device, the snapshot and
                                // the task are merged, deduplicated by equality and ordered by
                                // start. For example, task flags at 5 and 20 plus a device flag at
                                // 12 yield 5, 12, 20.
                                uploadQueueManager.updateTask(
                                    existing.copy(
                                        capturedImagePairs = existing.capturedImagePairs.ifEmpty {
                                            attachmentSnapshot?.captureImagePairs.orEmpty()
                                        },
                                        flagList = (
                                            pendingCollectedRecordData +
                                                (attachmentSnapshot?.collectedRecordData.orEmpty() + existing.flagList)
                                            ).distinct().sortedBy { flagItem -> flagItem.start }
                                    )
                                )
                                // The attachment store is cleared only when a snapshot was
                                // actually merged.
                                if (attachmentSnapshot != null) {
                                    pendingScribeAttachmentStore.clearCapturedMedia(deviceFileId)
                                }
                            }
                            // Queue processing is restarted even when nothing was merged.
                            MainServiceController.getInstance().startQueueProcessing()
                            return
                        }
                    }
                    // These statuses are still before upload, so the recording is prepared again
                    // below.
                    UploadStatus.DEVICE_SYNCING,
                    UploadStatus.IDLE,
                    UploadStatus.TRANSFORM -> {
                        AppLog.debug("fileId=$deviceFileId 任务处于 ${existing.status}，继续走文件处理流程")
                    }
                    // A FAILED task is retried only after a Bluetooth failure, or when a device
                    // task's CLIENT failure left it without a recording. Any other failure stays
                    // failed.
                    UploadStatus.FAILED -> {
                        if (ScribeTaskRules.isBluetoothFailure(existing)) {
                            AppLog.debug("fileId=$deviceFileId 蓝牙失败任务，录音已完成，继续走文件处理流程")
                        } else if (
                            existing.deviceFileId != null &&
                            existing.lastFailureReason == UploadFailureReason.CLIENT &&
                            recordingMissing
                        ) {
                            AppLog.debug("fileId=$deviceFileId 设备任务缺少关键文件信息，允许在录音完成后重试恢复")
                        } else {
                            AppLog.debug("fileId=$deviceFileId 非蓝牙失败，跳过")
                            return
                        }
                    }
                    else -> {
                        AppLog.debug("fileId=$deviceFileId 任务已在上传链路中（状态: ${existing.status}），跳过")
                        return
                    }
                }
            }

            // The queued task's trace id is reused when present; otherwise a new scribe.enqueue
            // trace is created. Either way, startOrResumeTrace then activates it.
            val taskFlowTraceId = (uploadQueueManager.findTask(taskId) as? CreateCardQueue)?.flowTraceId
                ?: flowTraceManager
                    .createTrace(
                        "scribe.enqueue",
                        mapOf(
                            "source" to "scribe",
                            "device_file_id" to deviceFileId.toString()
                        )
                    )
                    .id
            flowTraceManager.startOrResumeTrace(
                taskFlowTraceId,
                "scribe.enqueue",
                mapOf(
                    "source" to "scribe",
                    "device_file_id" to deviceFileId.toString()
                )
            )
            val existingTask = uploadQueueManager.findTask(taskId) as? CreateCardQueue
            // An existing TRANSFORM task gets the trace id and has its failure fields cleared.
            // Other existing statuses keep their state until the promotion result below.
            if (existingTask != null) {
                if (existingTask.status == UploadStatus.TRANSFORM) {
                    monitorClient.addBreadcrumb(
                        MonitorBreadcrumbEvent(
                            "scribe.enqueue.transform_started",
                            "Scribe 入队前文件处理开始",
                            mapOf(
                                "flow_trace_id" to taskFlowTraceId,
                                "task_id" to taskId,
                                "device_file_id" to deviceFileId.toString(),
                                "stage" to "enqueue"
                            )
                        )
                    )
                    uploadQueueManager.updateTask(
                        existingTask.copy(
                            flowTraceId = taskFlowTraceId,
                            errorMessage = null,
                            lastFailedAt = null,
                            lastFailureReason = null
                        )
                    )
                    AppLog.debug("fileId=$deviceFileId 复用现有 TRANSFORM 任务，继续等待 sync-ready 证据")
                }
            } else {
                // A new task starts as a DEVICE_SYNCING placeholder carrying the attachments
                // collected before the file finished.
                val attachmentSnapshot = pendingScribeAttachmentStore.consumeCapturedMedia(deviceFileId)
                val initialCapturedImagePairs = attachmentSnapshot?.captureImagePairs.orEmpty()
                val initialCollectedRecordData = attachmentSnapshot?.collectedRecordData.orEmpty()
                val queue = createDeviceSyncTask(
                    deviceFileId,
                    UploadStatus.DEVICE_SYNCING
                ).copy(
                    flowTraceId = taskFlowTraceId,
                    capturedImagePairs = initialCapturedImagePairs,
                    flagList = initialCollectedRecordData
                )
                uploadQueueManager.addTask(queue)
                AppLog.debug(
                    "fileId=$deviceFileId 创建 DEVICE_SYNCING 占位任务，等待 sync-ready 证据 " +
                        "images=${queue.capturedImagePairs.size} flags=${queue.flagList.size}"
                )
            }
            // Promotion runs off the caller's thread, after processingFileIds has already released
            // the id.
            scope.launch {
                val durablePath = reusableDurableQueuePath(deviceFileId, taskId)
                // A reusable durable queue path skips promotion entirely. Otherwise orphaned
                // caches are recovered first so that the checkpoint-based lookup can find them.
                // Promotion then copies the file into the persistent directory.
                val promotion = if (durablePath != null) {
                    Ready(durablePath, getAudioDurationMs(durablePath))
                } else {
                    recoverOrphanScribeCaches("record_completed", deviceFileId)
                    promoteRecording(deviceFileId, taskId, true, useCheckpoint = true)
                }
                when (promotion) {
                    is Ready -> {
                        // The task may have been removed while promotion ran, for example by the
                        // deletion path above; the result is then dropped.
                        val currentTask = uploadQueueManager.findTask(taskId) as? CreateCardQueue ?: return@launch
                        val prepared = currentTask.copy(
                            flowTraceId = taskFlowTraceId,
                            recordingFilePath = promotion.persistentPath,
                            recordingTime = promotion.durationMs
                        )
                        // The next status comes from ScribeTaskRules, given whether the file is
                        // marked complete. Only PENDING restarts queue processing.
                        val nextStatus = ScribeTaskRules.resolveSyncCompletedStatus(
                            prepared,
                            completedFileIds.contains(deviceFileId)
                        )
                        uploadQueueManager.updateTask(prepared.copy(status = nextStatus))
                        if (nextStatus == UploadStatus.PENDING) {
                            MainServiceController.getInstance().startQueueProcessing()
                        }
                    }
                    is PromoteFailed -> {
                        // The failure reason is turned into an issue-code string stored as the
                        // task's error.
                        applyScribeFailure(deviceFileId, ScribeTaskRules.toRecordingIssueCode(promotion.reason))
                    }
                    is InvalidPersistentFile -> {
                        applyScribeFailure(
                            deviceFileId,
                            "Persistent scribe recording invalid: exists=${promotion.exists} size=${promotion.fileSize}"
                        )
                    }
                    // No source recording was found, so the task stays as it is.
                    EmptyPathArtifact -> Unit
                }
            }
        } finally {
            processingFileIds.remove(deviceFileId)
        }
    }

    /**
     * Statuses from image upload through LLM processing, plus COMPLETED, count as in the pipeline.
     * A match needs the same deviceFileId and one of these statuses.
     */
    fun isAlreadyInUploadPipeline(deviceFileId: Long): Boolean {
        val activeStatuses = setOf(
            UploadStatus.UPLOADING_IMAGES,
            UploadStatus.UPLOADING_AUDIO,
            UploadStatus.CREATING_CARD,
            UploadStatus.ASR_PROCESSING,
            UploadStatus.LLM_PROCESSING,
            UploadStatus.COMPLETED
        )
        return uploadQueueManager.queueFlow.value
            .mapNotNull { it as? CreateCardQueue }
            .any { it.deviceFileId == deviceFileId && it.status in activeStatuses }
    }

    /**
     * Delegates to the recording manager and logs only when something was recovered; the count is
     * returned unchanged.
     */
    fun recoverOrphanScribeCaches(trigger: String, deviceFileId: Long?): Int {
        val recovered = speechRecordingManager.recoverOrphanScribeCaches()
        if (recovered > 0) {
            AppLog.warn("recoverOrphanScribeCaches trigger=$trigger fileId=$deviceFileId recovered=$recovered")
        }
        return recovered
    }

    /**
     * Tries to bring one persisted TRANSFORM task back to PENDING. It reuses a legacy durable
     * queue path when copyToPersistent allows; otherwise it promotes through the checkpoint under
     * the persisted_transform_recovery trigger. Every failure goes through reportRecoveryFailure,
     * which also fails the task.
     */
    suspend fun recoverPersistedTransform(task: CreateCardQueue, copyToPersistent: Boolean) {
        // Tasks without a device file id are skipped silently.
        val deviceFileId = task.deviceFileId ?: return
        val recordingPathFromQueue = task.recordingFilePath?.takeUnless { path -> path.isBlank() }
        // Records whether a recording was expected: either the queue held a durable path or a
        // finalized checkpoint exists. Only then is an EmptyPathArtifact treated as a failure.
        val hadRecoverableCheckpoint =
            if (recordingPathFromQueue != null && isDurableRecordingPath(recordingPathFromQueue)) {
                true
            } else {
                task.deviceFileId?.let { uploadQueueManager.loadRecoverableRecording(it) }?.finalized == true
            }

        // 旧版本已写入持久目录的队列路径：直接复用，并在缺少 finalized checkpoint 时补写
        var legacyDurablePath: String? = null
        // Legacy reuse needs copyToPersistent and an existing non-empty file at the queue path.
        if (copyToPersistent && recordingPathFromQueue != null) {
            val existingFile = File(recordingPathFromQueue)
            if (existingFile.exists() && existingFile.length() > 0L) {
                val persistentDir = runCatching { RecordingArtifactStore.getPersistentDir("recordings") }.getOrNull()
                val canonicalDir = persistentDir?.let { dir -> runCatching { dir.canonicalFile }.getOrNull() }
                val canonicalFile = canonicalDir?.let { runCatching { existingFile.canonicalFile }.getOrNull() }
                // Canonical paths are compared, so symlinks or relative segments do not defeat the
                // check. The file must sit directly in the recordings directory, not in a
                // subfolder.
                if (canonicalDir != null && canonicalFile != null && canonicalFile.parentFile == canonicalDir) {
                    val checkpoint = uploadQueueManager.loadRecoverableRecording(deviceFileId)
                    // A finalized checkpoint already pointing at this path is used as it is.
                    // Otherwise a finalized checkpoint is written, and the path is reused only if
                    // that write succeeds.
                    if (checkpoint != null && checkpoint.finalized && checkpoint.durablePath == recordingPathFromQueue) {
                        legacyDurablePath = recordingPathFromQueue
                    } else {
                        val hintRepaired = uploadQueueManager.saveRecordingRecord(
                            deviceFileId,
                            recordingPathFromQueue,
                            true
                        )
                        if (hintRepaired) {
                            monitorClient.addBreadcrumb(
                                "scribe.recovery_legacy_durable_queue_path",
                                "冷启动恢复使用 legacy durable queue path 补写 finalized checkpoint",
                                mapOf(
                                    "flow_trace_id" to task.flowTraceId,
                                    "task_id" to task.id,
                                    "device_file_id" to deviceFileId.toString()
                                )
                            )
                            legacyDurablePath = recordingPathFromQueue
                        }
                    }
                }
            }
        }

        // With no legacy path, promotion runs with copyToPersistent true and the checkpoint
        // fallback. The trigger lets it recover orphan caches once if no source is found.
        val promotionResult = legacyDurablePath?.let { existingPath ->
            Ready(existingPath, getAudioDurationMs(existingPath))
        } ?: promoteRecording(
            deviceFileId,
            task.id,
            true,
            "persisted_transform_recovery",
            useCheckpoint = true
        )

        when (promotionResult) {
            is Ready -> {
                val resolvedPath = promotionResult.persistentPath
                val promotedFile = File(resolvedPath)
                // The file is re-checked before the task is queued; a missing or empty file is
                // reported instead.
                if (promotedFile.exists() && promotedFile.length() > 0L) {
                    // Failure fields and sync progress are cleared and the task becomes PENDING,
                    // so queue processing picks it up.
                    uploadQueueManager.updateTask(
                        task.copy(
                            recordingFilePath = resolvedPath,
                            recordingTime = promotionResult.durationMs,
                            status = UploadStatus.PENDING,
                            errorMessage = null,
                            lastFailedAt = null,
                            lastFailureReason = null,
                            syncProgress = null
                        )
                    )
                    MainServiceController.getInstance().startQueueProcessing()
                    return
                }
                reportRecoveryFailure(
                    task,
                    deviceFileId,
                    "recover_persisted_transform_invalid_persistent_file",
                    "Persistent scribe recording invalid during transform recovery: exists=${promotedFile.exists()} size=${promotedFile.length()}"
                ) {
                    mapOf(
                        "persistent_path" to resolvedPath,
                        "exists" to promotedFile.exists().toString(),
                        "size" to promotedFile.length().toString()
                    )
                }
            }
            EmptyPathArtifact -> {
                // Without an earlier sign of a recording, the task is left in TRANSFORM untouched.
                if (hadRecoverableCheckpoint) {
                    reportRecoveryFailure(
                        task,
                        deviceFileId,
                        "recover_persisted_transform_missing_path",
                        "Missing scribe recording while recovering persisted transform task"
                    ) { emptyMap() }
                }
            }
            is PromoteFailed -> {
                // The tags carry the source path and, if promotion produced one, the target path.
                reportRecoveryFailure(
                    task,
                    deviceFileId,
                    "recover_persisted_transform_promote_failed",
                    "Unable to prepare durable scribe recording during transform recovery: ${ScribeTaskRules.toRecordingIssueCode(promotionResult.reason)}"
                ) {
                    buildMap {
                        put("source_path", promotionResult.sourcePath)
                        promotionResult.persistentPath?.let { put("target_path", it) }
                    }
                }
            }
            is InvalidPersistentFile -> {
                reportRecoveryFailure(
                    task,
                    deviceFileId,
                    "recover_persisted_transform_invalid_persistent_file",
                    "Persistent scribe recording invalid during transform recovery: exists=${promotionResult.exists} size=${promotionResult.fileSize}"
                ) {
                    mapOf(
                        "persistent_path" to promotionResult.persistentPath,
                        "exists" to promotionResult.exists.toString(),
                        "size" to promotionResult.fileSize.toString()
                    )
                }
            }
        }
    }

    /**
     * Launches one recovery coroutine per matching task. With copyToPersistent false, only tasks
     * whose queue path is null or blank qualify; tasks that already hold a path are not touched.
     */
    fun recoverTransformTasks(taskIds: Set<String>, copyToPersistent: Boolean) {
        val tasks = uploadQueueManager.queueFlow.value
            .mapNotNull { it as? CreateCardQueue }
            .filter { task ->
                task.source == TASK_SOURCE_SCRIBE &&
                    task.status == UploadStatus.TRANSFORM &&
                    task.deviceFileId != null &&
                    task.id in taskIds &&
                    (copyToPersistent || task.recordingFilePath.isNullOrBlank())
            }

        // Each task recovers in its own coroutine, so the recoveries share only the promotion
        // lock.
        tasks.forEach { task ->
            scope.launch {
                recoverPersistedTransform(task, copyToPersistent)
            }
        }
    }

    /**
     * The result equals the current scribe TRANSFORM device tasks. retainAll drops stale ids and
     * addAll brings in new ones; for example, {a, b} with current {b, c} becomes {b, c}.
     */
    fun retainRecoveryEligibleTaskIds() {
        val existingTransformTaskIds = uploadQueueManager.queueFlow.value
            .mapNotNull { it as? CreateCardQueue }
            .filter { queue ->
                queue.source == TASK_SOURCE_SCRIBE &&
                    queue.status == UploadStatus.TRANSFORM &&
                    queue.deviceFileId != null
            }
            .map { it.id }
            .toSet()
        transformRecoveryEligibleTaskIds.retainAll(existingTransformTaskIds)
        transformRecoveryEligibleTaskIds.addAll(existingTransformTaskIds)
    }

    /**
     * Ends a sync round. It resets the placeholder latch, reports completedFileIds.size
     * (cumulative, since the set is never cleared), lets keep-alive stop if possible, and
     * optionally runs TRANSFORM recovery.
     */
    override fun onAllFilesSyncCompleted() {
        pendingTasksEnsured = false
        monitorClient.addBreadcrumb(
            MonitorBreadcrumbEvent(
                "scribe.sync.all_files_completed",
                "本轮 Scribe 文件同步全部完成",
                mapOf(
                    "completed_count" to completedFileIds.size.toString(),
                    "stage" to "sync"
                )
            )
        )
        updateKeepAliveState()
        if (recoveryEnabled) {
            retainRecoveryEligibleTaskIds()
            // Recovery waits until the recording manager is initialised, because path resolution
            // asks it for cache paths.
            if (speechRecordingManager.isInitialized()) {
                recoverTransformTasks(
                    taskIds = transformRecoveryEligibleTaskIds,
                    copyToPersistent = false
                )
            }
        }
    }

    /**
     * Every device task still in DEVICE_SYNCING becomes a BLUETOOTH failure carrying the message,
     * keeping its progress or 0. With none left syncing, the keep-alive check can then stop the
     * service.
     */
    override fun onError(message: String) {
        val updatedTasks = uploadQueueManager.queueFlow.value
            .mapNotNull { it as? CreateCardQueue }
            .filter { queue -> queue.deviceFileId != null && queue.status == UploadStatus.DEVICE_SYNCING }
        for (task in updatedTasks) {
            val built = task.copy(
                status = UploadStatus.FAILED,
                syncProgress = task.syncProgress ?: 0f,
                errorMessage = message,
                lastFailedAt = System.currentTimeMillis(),
                lastFailureReason = UploadFailureReason.BLUETOOTH
            )
            uploadQueueManager.updateTask(built)
        }
        updateKeepAliveState()
    }

    /**
     * Turns the device's file list into tasks. Keep-alive starts before the state check. Pending
     * device deletions are flushed, Bluetooth-failed tasks whose file is gone from the device are
     * rescued, and TRANSFORM recovery runs last.
     */
    override fun onFileListReceived(files: List<SyncFileMeta>) {
        val uploadQueueManager = uploadQueueManager
        // 收到文件列表时提前启动前台 KeepAlive
        startOrUpdateKeepAlive(context.getString(R.string.bt_sync_keepalive_processing))
        AppLog.tag("Eltano")
        AppLog.debug("[BT_SYNC] onFileListReceived files=${files.size}")
        // The first file id feeds only the breadcrumb.
        val firstFileId = files.firstOrNull()?.fileId
        monitorClient.addBreadcrumb(
            MonitorBreadcrumbEvent(
                "scribe.sync.file_list_received",
                "收到 Scribe 文件列表",
                buildMap {
                    put("file_count", files.size.toString())
                    put("stage", "sync")
                    if (firstFileId != null) {
                        put("active_file_id", firstFileId.toString())
                    }
                }
            )
        )

        // 状态检查
        val deviceState = deviceStateHolder.state.value
        // In any state other than IDLE or SYNCING, the list is ignored. No tasks, deletions,
        // rescue or recovery run, although keep-alive has already started.
        if (deviceState != ScribeDeviceState.IDLE && deviceState != ScribeDeviceState.SYNCING) {
            val warningMsg = "onFileListReceived skipped: device state=$deviceState not processable"
            AppLog.tag("Eltano")
            AppLog.debug("[BT_SYNC] $warningMsg")
            monitorClient.addBreadcrumb(
                "scribe.file_list_sync",
                "onFileListReceived skipped due to non-IDLE/SYNCING state",
                mapOf(
                    "device_state" to deviceState.name,
                    "file_count" to files.size.toString()
                )
            )
            return
        }

        files.forEachIndexed { index, item ->
            val taskId = "device_${item.fileId}"
            val fileMetaMessage = "file meta received: fileId=${item.fileId} size=${item.fileSize} taskId=$taskId"
            AppLog.tag("Eltano")
            AppLog.debug("[BT_SYNC] $fileMetaMessage")
            // The status rule: a one-file list gives DEVICE_SYNCING. In a three-file list, index 0
            // is DEVICE_SYNCING and indexes 1 and 2 are IDLE placeholders.
            val existingTask = uploadQueueManager.findTask(taskId) as? CreateCardQueue
            // 第一个文件置为 DEVICE_SYNCING，其余文件作为 IDLE 占位
            val status =
                if (files.size == 1) UploadStatus.DEVICE_SYNCING else if (index == 0) UploadStatus.DEVICE_SYNCING else UploadStatus.IDLE
            if (status == UploadStatus.IDLE) {
                logBluetoothPhase(
                    "WAITING_PLACEHOLDER",
                    "fileId" to item.fileId,
                    "taskId" to taskId,
                    "source" to "file_list"
                )
            }

            if (existingTask != null) {
                // Only a Bluetooth-failed task is reset to the new status with failures cleared
                // and progress 0. Other tasks keep their status and failure data, and their
                // progress is clamped to 0..1. The device id and size are refreshed in every case.
                val shouldClearFailure = ScribeTaskRules.isBluetoothFailure(existingTask)
                val updated = existingTask.copy(
                    status = if (shouldClearFailure) status else existingTask.status,
                    errorMessage = if (shouldClearFailure) null else existingTask.errorMessage,
                    lastFailedAt = if (shouldClearFailure) null else existingTask.lastFailedAt,
                    lastFailureReason = if (shouldClearFailure) null else existingTask.lastFailureReason,
                    syncProgress = if (shouldClearFailure) {
                        0f
                    } else {
                        (existingTask.syncProgress ?: 0f).coerceIn(0f, 1f)
                    },
                    deviceFileId = item.fileId,
                    deviceFileSize = item.fileSize
                )
                uploadQueueManager.updateTask(updated)
            } else {
                // A new task takes its size from the list and starts at zero progress.
                val queue = createDeviceSyncTask(item.fileId, status).copy(
                    deviceFileId = item.fileId,
                    deviceFileSize = item.fileSize,
                    syncProgress = 0f
                )
                uploadQueueManager.addTask(queue)
            }
        }

        // 发送删除命令
        val pendingDeletes = DeviceFileDeletionQueue.loadPendingIds().filterIsInstance<Long>()
        // Each pending deletion is sent without waiting for a reply, and its local record is
        // removed right away, so nothing here resends a lost command.
        if (pendingDeletes.isNotEmpty()) {
            AppLog.debug("文件列表接收完成，fire-and-forget 处理 ${pendingDeletes.size} 个缓存删除")
            for (pendingId in pendingDeletes) {
                bluetoothManager.sendDeleteCommandFireAndForget(pendingId)
                DeviceFileDeletionQueue.removeRecord(pendingId)
            }
        }

        // A HashSet keeps the membership test per task constant-time.
        val receivedFileIds = files.mapTo(HashSet()) { it.fileId }
        // Selects Bluetooth-failed scribe tasks whose file the device no longer lists. They are
        // rescued only when a finalized checkpoint path equals the queue path and that file exists
        // and is non-empty.
        val completedTasksMissingOnDevice = uploadQueueManager.queueFlow.value
            .mapNotNull { it as? CreateCardQueue }
            .filter { queue ->
                queue.source == TASK_SOURCE_SCRIBE &&
                    ScribeTaskRules.isBluetoothFailure(queue) &&
                    queue.deviceFileId != null &&
                    queue.deviceFileId !in receivedFileIds
            }

        completedTasksMissingOnDevice.forEach { queue ->
            val deviceFileId = queue.deviceFileId ?: return@forEach
            val recordingPath = uploadQueueManager.loadRecoverableRecording(deviceFileId)
                ?.takeIf { it.finalized }
                ?.durablePath
                ?: return@forEach
            val queuePath = queue.recordingFilePath?.takeUnless { it.isBlank() }
            // A queue path that differs from the checkpoint path leaves the task as it is.
            if (queuePath == null || queuePath != recordingPath) {
                return@forEach
            }
            val localArtifact = File(queuePath)
            if (!localArtifact.exists() || localArtifact.length() <= 0L) {
                return@forEach
            }

            // The file is treated as complete because the device list no longer holds it.
            val nextStatus = ScribeTaskRules.resolveSyncCompletedStatus(queue, true)
            // No update is made when neither the status nor the error would change.
            if (nextStatus == queue.status && queue.errorMessage == null) {
                return@forEach
            }
            uploadQueueManager.updateTask(
                queue.copy(
                    status = nextStatus,
                    errorMessage = null,
                    lastFailedAt = null,
                    lastFailureReason = null,
                    syncProgress = 1f
                )
            )
            monitorClient.addBreadcrumb(
                MonitorBreadcrumbEvent(
                    "scribe.sync.failure_rescued_after_file_list_confirm",
                    "设备 file list 已确认不持有该 fileId + 本地 artifact 齐备，task 推进 ${nextStatus.name}",
                    mapOf(
                        "flow_trace_id" to queue.flowTraceId,
                        "task_id" to queue.id,
                        "device_file_id" to deviceFileId.toString(),
                        "next_status" to nextStatus.name,
                        "stage" to "sync"
                    )
                )
            )
            if (nextStatus == UploadStatus.PENDING) {
                MainServiceController.getInstance().startQueueProcessing()
            }
        }
        // Same recovery step as onAllFilesSyncCompleted.
        if (recoveryEnabled) {
            retainRecoveryEligibleTaskIds()
            if (speechRecordingManager.isInitialized()) {
                recoverTransformTasks(
                    taskIds = transformRecoveryEligibleTaskIds,
                    copyToPersistent = false
                )
            }
        }
    }

    override fun onFileProgress(deviceFileId: Long, progress: Float) {
        // Progress arrives as a 0..1 fraction and is clamped first; 0.457 becomes 45 by truncation
        // toward zero.
        val progressPercent = (progress.coerceIn(0f, 1f) * 100).toInt()
        AppLog.tag("Eltano")
        AppLog.debug("[BT_SYNC] progress fileId=$deviceFileId progress=$progressPercent%")

        // 启动/更新前台服务（实时进度更新）
        val clampedPercent = progressPercent.coerceIn(0, 100)
        val lastPercent = fileProgressPercent[deviceFileId]
        // The first progress for a file in a round logs FILE_START and a breadcrumb. Without a
        // queued trace id, the breadcrumb gets a random UUID.
        if (lastPercent == null) {
            logBluetoothPhase("FILE_START", "fileId" to deviceFileId)
            monitorClient.addBreadcrumb(
                MonitorBreadcrumbEvent(
                    "scribe.sync.file_progress_started",
                    "Scribe 文件开始同步",
                    mapOf(
                        "flow_trace_id" to ((uploadQueueManager.findTask("device_$deviceFileId") as? CreateCardQueue)?.flowTraceId
                            ?: UUID.randomUUID().toString()),
                        "task_id" to "device_$deviceFileId",
                        "device_file_id" to deviceFileId.toString(),
                        "stage" to "sync"
                    )
                )
            )
        }
        // The notification changes only when the whole percent changes. For example, 0.451 and
        // then 0.459 both map to 45, so the second is skipped.
        if (lastPercent == null || lastPercent != clampedPercent) {
            fileProgressPercent[deviceFileId] = clampedPercent
            // At 0 percent the transferring text is shown; above that, the progress text with the
            // number.
            val message =
                if (clampedPercent <= 0) {
                    context.getString(R.string.bt_sync_keepalive_transferring)
                } else {
                    context.getString(R.string.bt_sync_keepalive_progress, clampedPercent)
                }
            startOrUpdateKeepAlive(message)
        }

        val uploadQueueManager = uploadQueueManager

        // Once per round, if the device reports more than one pending file, each missing task is
        // created. The file in progress gets DEVICE_SYNCING and the rest get IDLE.
        if (!pendingTasksEnsured) {
            pendingTasksEnsured = true
            val pendingFileIds = bluetoothManager.getPendingFileIds()
            if (pendingFileIds.size > 1) {
                AppLog.debug("ensurePendingFileTasks: 为 ${pendingFileIds.size} 个排队文件创建占位任务")
                for (pendingFileId in pendingFileIds) {
                    if (uploadQueueManager.findTask("device_$pendingFileId") == null) {
                        uploadQueueManager.addTask(
                            createDeviceSyncTask(
                                pendingFileId,
                                if (pendingFileId == deviceFileId) {
                                    UploadStatus.DEVICE_SYNCING
                                } else {
                                    UploadStatus.IDLE
                                }
                            )
                        )
                    }
                }
            }
        }

        val taskId = "device_$deviceFileId"
        // The tracker always receives the clamped progress, even when the task below ignores it.
        uploadProgressTracker.updateBtSyncProgress(taskId, progress.coerceIn(0f, 1f))
        val task = uploadQueueManager.findTask(taskId) as? CreateCardQueue

        if (task != null) {
            // Only a task ScribeTaskRules still lets accept progress is pulled back into
            // DEVICE_SYNCING with failures cleared. Others keep their state, and the progress is
            // only logged.
            if (ScribeTaskRules.canAcceptSyncProgress(task)) {
                val updated = task.copy(
                    status = UploadStatus.DEVICE_SYNCING,
                    errorMessage = null,
                    lastFailedAt = null,
                    lastFailureReason = null,
                    syncProgress = progress.coerceIn(0f, 1f)
                )
                uploadQueueManager.updateTask(updated)
            } else {
                val warningMsg =
                    "ignore progress because status=${task.status} taskId=$taskId fileId=$deviceFileId"
                AppLog.tag("Eltano")
                AppLog.debug("[BT_SYNC] $warningMsg")
            }
        } else {
            // Progress for a file with no task creates its task on the spot.
            val newTask = createDeviceSyncTask(deviceFileId, UploadStatus.DEVICE_SYNCING).copy(
                status = UploadStatus.DEVICE_SYNCING,
                syncProgress = progress.coerceIn(0f, 1f)
            )
            uploadQueueManager.addTask(newTask)
        }
    }

    /**
     * On failure, the task is failed if it can still accept progress. On success, completion is
     * recorded and a task already holding a path has its status settled synchronously; otherwise a
     * path is resolved on the scope and saved as a finalized checkpoint.
     */
    override fun onFileSyncCompleted(deviceFileId: Long, success: Boolean, liveSession: Boolean) {
        val taskId = "device_$deviceFileId"
        val completedMessage =
            "onFileSyncCompleted fileId=$deviceFileId success=$success taskId=$taskId"
        AppLog.tag("Eltano")
        AppLog.debug("[BT_SYNC] $completedMessage")
        logBluetoothPhase("FILE_DONE", "fileId" to deviceFileId, "success" to success)
        val uploadQueueManager = uploadQueueManager
        val task = uploadQueueManager.findTask(taskId) as? CreateCardQueue

        if (!success) {
            // When no task exists, the report gets a fresh random trace id.
            val flowTraceId = task?.flowTraceId ?: UUID.randomUUID().toString()
            // A task that has already moved past syncing is not overwritten by a late failure.
            if (task != null && ScribeTaskRules.canAcceptSyncProgress(task)) {
                val updated = task.copy(
                    status = UploadStatus.FAILED,
                    syncProgress = 1f,
                    errorMessage = "failure",
                    lastFailedAt = System.currentTimeMillis(),
                    lastFailureReason = UploadFailureReason.BLUETOOTH
                )
                uploadQueueManager.updateTask(updated)
            } else {
                val warningMsg =
                    "ignore file sync failure because task already moved on: fileId=$deviceFileId taskId=$taskId status=${task?.status}"
                AppLog.tag("Eltano")
                AppLog.debug("[BT_SYNC] $warningMsg")
            }
            // The failure is reported in every case, including when the task was left unchanged.
            monitorClient.captureException(
                IllegalStateException("蓝牙同步失败: fileId=$deviceFileId"),
                "bluetooth.device_sync",
                mapOf(
                    "action" to "file_sync_failed",
                    "file_id" to deviceFileId.toString(),
                    "task_id" to taskId,
                    "task_status" to (task?.status?.name ?: "null"),
                    "flow_trace_id" to flowTraceId
                )
            )
            updateKeepAliveState()
            return
        }

        // Only non-live completions are marked complete here; those also run
        // handleScribeRecordCompleted further down.
        if (!liveSession) {
            completedFileIds.add(deviceFileId)
        }
        // The shortcut applies only when the task already holds a non-empty recording path. That
        // path is not checked on disk here.
        if (task != null) {
            val existingRecordingPath = task.recordingFilePath
            if (!existingRecordingPath.isNullOrEmpty()) {
                val recordingFilePath = task.recordingFilePath
                if (!recordingFilePath.isNullOrEmpty()) {
                    val recordingPath = task.recordingFilePath
                    // Ids present in completedFileIds are removed from liveFileIds, and all other
                    // ids are added.
                    val isLiveFile = completedFileIds.contains(deviceFileId)
                    if (isLiveFile) {
                        liveFileIds.remove(deviceFileId)
                    } else {
                        liveFileIds.add(deviceFileId)
                    }
                    // Only completed files get their queue path written as a finalized checkpoint.
                    if (completedFileIds.contains(deviceFileId)) {
                        uploadQueueManager.saveRecordingRecord(
                            deviceFileId,
                            recordingPath.orEmpty(),
                            true
                        )
                    }

                    val nextStatus = ScribeTaskRules.resolveSyncCompletedStatus(
                        task,
                        completedFileIds.contains(deviceFileId)
                    )
                    // Leftover failure fields force an update even when the status itself is
                    // unchanged.
                    val shouldFixFailureState =
                        task.errorMessage != null ||
                            task.lastFailedAt != null ||
                            task.lastFailureReason != null
                    if (nextStatus != task.status || shouldFixFailureState) {
                        uploadQueueManager.updateTask(
                            task.copy(
                                status = nextStatus,
                                errorMessage = null,
                                lastFailedAt = null,
                                lastFailureReason = null,
                                syncProgress = 1f
                            )
                        )
                        monitorClient.addBreadcrumb(
                            ScribeBreadcrumbs.syncStatusChanged(
                                deviceFileId,
                                task.flowTraceId,
                                taskId,
                                nextStatus.name
                            )
                        )
                        if (nextStatus == UploadStatus.PENDING) {
                            MainServiceController.getInstance().startQueueProcessing()
                        }
                    }
                    // For a non-live file, completion processing runs, and if the device is still
                    // connected another sync is requested through the lazily built coordinator.
                    if (!liveSession) {
                        handleScribeRecordCompleted(deviceFileId)
                        if (bluetoothManager.isConnected()) {
                            startRecordingAction.value.requestSync("file_sync_completed_non_live")
                        }
                    }
                }
                updateKeepAliveState()
                return
            }
        }

        // This runs when there is no task or no path. Resolution happens on the scope because the
        // lookups suspend. Finding nothing reports the empty path and fails the task, as CLIENT
        // unless a Bluetooth failure is already recorded.
        scope.launch {
            val recordingFilePath = resolveCheckpointPath(deviceFileId, taskId)
            if (recordingFilePath == null) {
                reportFilePathEmptyAfterSync(deviceFileId, taskId, resolveFlowTraceId(deviceFileId, null))
                applyScribeFailure(deviceFileId, "蓝牙传输完成后未找到录音文件路径")
            } else {
                // A found path is saved as a finalized checkpoint first, so the checkpoint
                // fallback during promotion can see it.
                uploadQueueManager.saveRecordingRecord(deviceFileId, recordingFilePath, true)
                if (!liveSession) {
                    handleScribeRecordCompleted(deviceFileId)
                }
            }
            updateKeepAliveState()
        }
    }

    override fun onSyncStateChanged(state: SyncState) {
        // IDLE and SYNC_COMPLETED map to IDLE; list request and file sync map to SYNCING;
        // PAUSED_BY_RECORDING maps to RECORDING. Handshake states and ERROR leave the device state
        // unchanged.
        val mapped = when (state) {
            SyncState.IDLE,
            SyncState.SYNC_COMPLETED -> ScribeDeviceState.IDLE
            SyncState.HANDSHAKE_REQUESTING,
            SyncState.HANDSHAKE_SUCCESS,
            SyncState.ERROR -> null
            SyncState.FILE_LIST_REQUESTING,
            SyncState.SYNCING_FILES -> ScribeDeviceState.SYNCING
            SyncState.PAUSED_BY_RECORDING -> ScribeDeviceState.RECORDING
        }
        val previousState = deviceStateHolder.mutableState.value
        if (mapped != null) {
            // 录音中时只接受 IDLE，忽略 SYNCING/RECORDING
            if (previousState != ScribeDeviceState.RECORDING || mapped == ScribeDeviceState.IDLE) {
                // During RECORDING, only IDLE replaces it; for example, SYNCING_FILES arriving
                // mid-recording changes nothing.
                deviceStateHolder.mutableState.value = mapped
            }
        }
        when (state) {
            // The OTA reminder sees a transfer conflict only while files are syncing. Every other
            // state except HANDSHAKE_SUCCESS and ERROR clears it.
            SyncState.SYNCING_FILES -> otaReminder?.onConflictStarted(
                ConflictReason.TRANSFER
            )

            SyncState.PAUSED_BY_RECORDING -> otaReminder?.onConflictCleared()
            SyncState.FILE_LIST_REQUESTING -> otaReminder?.onConflictCleared()
            SyncState.HANDSHAKE_REQUESTING -> otaReminder?.onConflictCleared()
            SyncState.SYNC_COMPLETED,
            SyncState.IDLE -> otaReminder?.onConflictCleared()
            else -> {}
        }
        // IDLE, SYNC_COMPLETED, SYNCING_FILES and ERROR start or refresh keep-alive with the
        // processing text. List request, pause and handshake request only check whether it can
        // stop, and HANDSHAKE_SUCCESS does nothing.
        when (state) {
            SyncState.IDLE -> startOrUpdateKeepAlive(
                context.getString(R.string.bt_sync_keepalive_processing)
            )

            SyncState.SYNC_COMPLETED -> startOrUpdateKeepAlive(
                context.getString(R.string.bt_sync_keepalive_processing)
            )

            SyncState.SYNCING_FILES -> startOrUpdateKeepAlive(
                context.getString(R.string.bt_sync_keepalive_processing)
            )

            SyncState.FILE_LIST_REQUESTING,
            SyncState.PAUSED_BY_RECORDING -> updateKeepAliveState()
            SyncState.HANDSHAKE_REQUESTING -> updateKeepAliveState()
            SyncState.ERROR -> startOrUpdateKeepAlive(
                context.getString(R.string.bt_sync_keepalive_processing)
            )
            else -> {}
        }
    }

    /**
     * 将 Scribe 任务收敛到失败态；已有的蓝牙失败保留原错误信息，其余按 CLIENT 失败记录。
     * 录音过短时额外上报业务错误。
     */
    fun applyScribeFailure(deviceFileId: Long, error: String, recordingIssue: ScribeBadAudioReport? = null) {
        val taskId = "device_$deviceFileId"
        val uploadQueueManager = uploadQueueManager
        val task = uploadQueueManager.queueFlow.value
            .mapNotNull { it as? CreateCardQueue }
            .find { it.id == taskId }
        // An unknown task id is ignored, so nothing is reported or changed.
        if (task != null) {
            // The too-short report applies only to scribe-sourced tasks; the task is failed either
            // way.
            if (
                task.source == TASK_SOURCE_SCRIBE &&
                recordingIssue?.kind == `ScribeBadAudioReport$Kind`.ENQUEUE_TOO_SHORT
            ) {
                val flowTraceId = resolveFlowTraceId(
                    deviceFileId = deviceFileId,
                    fileTraceId = null
                )
                val durationMs = recordingIssue.durationMs
                val fileSize = recordingIssue.fileSize

                monitorClient.captureBusinessError(
                    BusinessErrorEvent(
                        "scribe.enqueue_too_short",
                        "Scribe 录音过短，停止入队",
                        buildMap {
                            put("flow_trace_id", flowTraceId)
                            put("source", TASK_SOURCE_SCRIBE)
                            put("stage", "enqueue")
                            put("failure_reason", "too_short")
                            put("task_id", taskId)
                            put("device_file_id", deviceFileId.toString())
                            put("duration_ms", durationMs.toString())
                            put("file_size", fileSize.toString())
                        },
                        listOf(
                            "scribe-lifecycle",
                            "scribe.enqueue_too_short",
                            "enqueue",
                            TASK_SOURCE_SCRIBE,
                            "too_short"
                        )
                    )
                )
            }

            // An existing BLUETOOTH failure keeps both its message and its reason, so a later
            // client error does not overwrite the transfer failure.
            val keepExistingBluetoothFailure =
                task.status == UploadStatus.FAILED &&
                    task.lastFailureReason == UploadFailureReason.BLUETOOTH

            // Progress defaults to 1 when unset, and the failure time is always refreshed.
            val updated = task.copy(
                status = UploadStatus.FAILED,
                syncProgress = task.syncProgress ?: 1f,
                errorMessage = if (keepExistingBluetoothFailure) task.errorMessage else error,
                lastFailedAt = System.currentTimeMillis(),
                lastFailureReason = if (keepExistingBluetoothFailure) {
                    UploadFailureReason.BLUETOOTH
                } else {
                    UploadFailureReason.CLIENT
                }
            )
            uploadQueueManager.updateTask(updated)
        }
    }

    /**
     * 仍可接收同步进度的 Scribe 任务标记为 BLUETOOTH 失败，并优先保留已有错误信息；
     * 其他情况交给 applyScribeFailure 处理。
     */
    fun failScribeTaskOnBluetooth(deviceFileId: Long, error: String) {
        val taskId = "device_$deviceFileId"
        val uploadQueueManager = uploadQueueManager
        val task = uploadQueueManager.queueFlow.value
            .mapNotNull { it as? CreateCardQueue }
            .find { it.id == taskId }
        // Missing tasks and tasks past syncing go to applyScribeFailure, which does nothing when
        // the task is missing.
        if (task == null || !ScribeTaskRules.canAcceptSyncProgress(task)) {
            applyScribeFailure(deviceFileId, error)
            return
        }
        // The first recorded error message wins over the new one.
        val updated = task.copy(
            status = UploadStatus.FAILED,
            syncProgress = task.syncProgress ?: 1f,
            errorMessage = task.errorMessage ?: error,
            lastFailedAt = System.currentTimeMillis(),
            lastFailureReason = UploadFailureReason.BLUETOOTH
        )
        uploadQueueManager.updateTask(updated)
    }

    /**
     * This resolves a source recording and moves it into the persistent "recordings" directory
     * with a finalized checkpoint. The outcome is reported as Ready, PromoteFailed,
     * InvalidPersistentFile or EmptyPathArtifact. One promotion runs at a time: a recording's
     * completion can be handled twice at once, and two promotions of it would share its ".tmp" copy.
     */
    suspend fun promoteRecording(
        deviceFileId: Long,
        taskId: String,
        copyToPersistent: Boolean,
        recoveryTrigger: String? = null,
        path: String? = null,
        useCheckpoint: Boolean = false
    ): ScribeArtifactMaterializationResult = promotionLock.withLock {
        // withLock releases the mutex even when promotion throws or the coroutine is cancelled.
        promoteRecordingNow(deviceFileId, taskId, copyToPersistent, recoveryTrigger, path, useCheckpoint)
    }

    /**
     * First resolves a source path: an explicit one, then the queue/cache or checkpoint lookup,
     * then the same lookup again after orphan recovery when a trigger is given. It then prepares
     * the recordings directory, picks a target name, copies through a .tmp file and renames it.
     * Finally it writes a finalized checkpoint, deletes the source once finalized, and maps the
     * outcome onto the result types.
     */
    private suspend fun promoteRecordingNow(
        deviceFileId: Long,
        taskId: String,
        copyToPersistent: Boolean,
        recoveryTrigger: String? = null,
        path: String? = null,
        useCheckpoint: Boolean = false
    ): ScribeArtifactMaterializationResult {
        val flowTraceId = resolveFlowTraceId(deviceFileId, taskId)
        // A blank explicit path counts as absent. useCheckpoint picks resolveCheckpointPath, which
        // adds the finalized-checkpoint fallback.
        var sourcePath = path?.takeUnless { it.isBlank() }
        if (sourcePath == null) {
            sourcePath = if (useCheckpoint) {
                resolveCheckpointPath(deviceFileId, taskId)
            } else {
                resolveQueueRecordingPath(deviceFileId, taskId)
            }
        }

        // Orphan recovery here runs only with a trigger such as persisted_transform_recovery.
        // handleScribeRecordCompleted passes none and recovers caches itself before calling.
        if (sourcePath.isNullOrBlank() && recoveryTrigger != null) {
            recoverOrphanScribeCaches(recoveryTrigger, deviceFileId)
            sourcePath = if (useCheckpoint) {
                resolveCheckpointPath(deviceFileId, taskId)
            } else {
                resolveQueueRecordingPath(deviceFileId, taskId)
            }
        }

        if (sourcePath == null || sourcePath.isBlank()) {
            return EmptyPathArtifact
        }
        val resolvedSourcePath: String = sourcePath

        // A null persistent directory, or a failed mkdirs, ends in PromoteFailed with no target.
        val workspaceRoot = RecordingArtifactStore.getPersistentDir("recordings")
            ?: return PromoteFailed(
                resolvedSourcePath,
                PromoteFailureReason.PERSISTENT_DIR_UNAVAILABLE,
                null
            )
        if (!workspaceRoot.exists() && !workspaceRoot.mkdirs()) {
            return PromoteFailed(
                resolvedSourcePath,
                PromoteFailureReason.PERSISTENT_DIR_CREATE_FAILED,
                null
            )
        }

        // Every success path passes through this checkpoint write, so a failed write becomes
        // CHECKPOINT_WRITE_FAILED with the path kept. The breadcrumb is added only when
        // copyToPersistent is set.
        val markCheckpointFinalized: (String) -> Boolean = { targetPath ->
            val updated = uploadQueueManager.saveRecordingRecord(deviceFileId, targetPath, true)
            if (updated && copyToPersistent) {
                monitorClient.addBreadcrumb(
                    "scribe.lifecycle",
                    "Scribe checkpoint finalized",
                    mapOf(
                        "file_id" to deviceFileId.toString(),
                        "task_id" to taskId,
                        "flow_trace_id" to flowTraceId,
                        "trigger" to recoveryTrigger.orEmpty()
                    )
                )
            }
            updated
        }

        // 将录音提升到持久目录，并写入 finalized checkpoint
        val promotion: ScribePromotionResult
        if (resolvedSourcePath.isBlank()) {
            promotion = ScribePromotionResult(null, PromoteFailureReason.UNKNOWN)
        } else {
            val sourceFile = File(resolvedSourcePath)
            // An absent or empty source falls to the final else branch, which accepts an existing
            // <id>.m4a.
            if (sourceFile.exists() && sourceFile.length() > 0L) {
                // A .tmp source is refused with TMP_NOT_FINALIZED even when it is non-empty.
                if (sourceFile.name.endsWith(".tmp")) {
                    AppLog.warn("Scribe 临时录音尚未 finalize，禁止 promote: fileId=$deviceFileId")
                    promotion = ScribePromotionResult(null, PromoteFailureReason.TMP_NOT_FINALIZED)
                } else if (!workspaceRoot.exists() && !workspaceRoot.mkdirs()) {
                    AppLog.warn("Scribe 持久化目录创建失败，禁止返回非 durable 录音路径: ${workspaceRoot.absolutePath}")
                    promotion = ScribePromotionResult(null, PromoteFailureReason.PERSISTENT_DIR_CREATE_FAILED)
                } else {
                    // The target is <id>.m4a unless a different recording already occupies it;
                    // then <id>-1.m4a, <id>-2.m4a and so on, up to the first free or identical
                    // one. For id 42, with 42.m4a and 42-1.m4a holding other recordings, the
                    // target is 42-2.m4a.
                    var targetFile = File(workspaceRoot, "$deviceFileId.m4a")
                    if (targetFile.exists() &&
                        sourceFile.absolutePath != targetFile.absolutePath &&
                        !ScribeTaskRules.isSameRecordingFile(sourceFile, targetFile)
                    ) {
                        var suffix = 1
                        while (true) {
                            targetFile = File(workspaceRoot, "$deviceFileId-$suffix.m4a")
                            if (!targetFile.exists() ||
                                sourceFile.absolutePath == targetFile.absolutePath ||
                                ScribeTaskRules.isSameRecordingFile(sourceFile, targetFile)
                            ) {
                                break
                            }
                            suffix++
                        }
                    }
                    // A source already at the target is finalized in place, with no copy.
                    if (sourceFile.absolutePath == targetFile.absolutePath) {
                        val finalized = markCheckpointFinalized(sourceFile.absolutePath)
                        promotion = ScribePromotionResult(
                            sourceFile.absolutePath,
                            if (finalized) null else PromoteFailureReason.CHECKPOINT_WRITE_FAILED
                        )
                    } else {
                        // The copy goes to <target>.tmp and is then renamed, so a partly written
                        // file never sits at the final name. Any leftover .tmp is deleted first.
                        val tmpFile = File(targetFile.parentFile, targetFile.name + ".tmp")
                        runCatching { tmpFile.delete() }
                        promotion = runCatching {
                            // A non-empty target, such as an identical file found while picking
                            // the name, is reused without copying.
                            if (targetFile.exists() && targetFile.length() > 0L) {
                                val finalized = markCheckpointFinalized(targetFile.absolutePath)
                                if (finalized && sourceFile.exists()) {
                                    sourceFile.delete()
                                }
                                ScribePromotionResult(
                                    targetFile.absolutePath,
                                    if (finalized) null else PromoteFailureReason.CHECKPOINT_WRITE_FAILED
                                )
                            } else {
                                // copyTo with overwrite false throws if the .tmp still exists, and
                                // the exception lands in getOrElse below.
                                sourceFile.copyTo(tmpFile, false)
                                // An empty copy is discarded as TARGET_EMPTY.
                                if (tmpFile.length() <= 0L) {
                                    tmpFile.delete()
                                    ScribePromotionResult(null, PromoteFailureReason.TARGET_EMPTY)
                                } else if (!tmpFile.renameTo(targetFile)) {
                                    // renameTo signals failure by returning false rather than
                                    // throwing, so the failure is handled here as COPY_FAILED.
                                    AppLog.error(
                                        "Scribe promote rename 失败: fileId=$deviceFileId tmp=${tmpFile.absolutePath} target=${targetFile.absolutePath}"
                                    )
                                    tmpFile.delete()
                                    ScribePromotionResult(null, PromoteFailureReason.COPY_FAILED)
                                } else {
                                    // The source is deleted only after the checkpoint write
                                    // succeeds, so a failed write leaves both copies on disk.
                                    val finalized = markCheckpointFinalized(targetFile.absolutePath)
                                    if (finalized && sourceFile.exists()) {
                                        sourceFile.delete()
                                    }
                                    ScribePromotionResult(
                                        targetFile.absolutePath,
                                        if (finalized) null else PromoteFailureReason.CHECKPOINT_WRITE_FAILED
                                    )
                                }
                            }
                        }.getOrElse { promoteError ->
                            AppLog.error(
                                promoteError,
                                "Scribe 录音提升到持久目录失败: fileId=$deviceFileId source=$resolvedSourcePath target=${targetFile.absolutePath}"
                            )
                            // After an exception, a non-empty target is still finalized and the
                            // source deleted. Errors during that finalize are logged and count as
                            // CHECKPOINT_WRITE_FAILED.
                            runCatching { tmpFile.delete() }
                            if (targetFile.exists() && targetFile.length() > 0L) {
                                val finalizeResult = runCatching {
                                    val finalized = markCheckpointFinalized(targetFile.absolutePath)
                                    if (finalized && sourceFile.exists()) {
                                        sourceFile.delete()
                                    }
                                    finalized
                                }
                                finalizeResult.exceptionOrNull()?.let { finalizeError ->
                                    AppLog.error(
                                        finalizeError,
                                        "Scribe 持久化指针补写失败: fileId=$deviceFileId target=${targetFile.absolutePath}"
                                    )
                                }
                                val finalized = finalizeResult.getOrDefault(false)
                                ScribePromotionResult(
                                    targetFile.absolutePath,
                                    if (finalized) null else PromoteFailureReason.CHECKPOINT_WRITE_FAILED
                                )
                            } else {
                                ScribePromotionResult(null, PromoteFailureReason.COPY_FAILED)
                            }
                        }
                    }
                }
            } else {
                // Without a usable source, a non-empty <id>.m4a from an earlier promotion is
                // accepted; suffixed names are not checked. Otherwise the result is
                // SOURCE_MISSING.
                val existingTarget = File(workspaceRoot, "$deviceFileId.m4a")
                    .takeIf { it.exists() && it.length() > 0L }
                promotion = if (existingTarget != null) {
                    ScribePromotionResult(existingTarget.absolutePath, null)
                } else {
                    ScribePromotionResult(null, PromoteFailureReason.SOURCE_MISSING)
                }
            }
        }

        val promotedPath = promotion.persistentPath
        // Any failure reason wins, even when a target path exists; that path travels along inside
        // PromoteFailed.
        promotion.failureReason?.let { reason ->
            return PromoteFailed(
                resolvedSourcePath,
                reason,
                promotedPath
            )
        }

        // Success still requires the file to exist and be non-empty; otherwise
        // InvalidPersistentFile records what was seen.
        if (promotedPath != null && !promotedPath.isBlank()) {
            val resolvedFile = File(promotedPath)
            if (resolvedFile.exists() && resolvedFile.length() > 0L) {
                return Ready(
                    promotedPath,
                    getAudioDurationMs(promotedPath)
                )
            }
            return InvalidPersistentFile(
                promotedPath,
                resolvedFile.exists(),
                resolvedFile.length()
            )
        }

        // Covers a result carrying neither a path nor a failure reason.
        return PromoteFailed(
            resolvedSourcePath,
            PromoteFailureReason.UNKNOWN,
            null
        )
    }

    /**
     * Reports a business error tagged with the action, ids and trace id, then fails the task
     * through failScribeTaskOnBluetooth.
     */
    fun reportRecoveryFailure(
        task: CreateCardQueue,
        deviceFileId: Long,
        action: String,
        error: String,
        extraTags: () -> Map<String, String>
    ) {
        // The caller's tags are added last, so a caller key such as "action" would replace the
        // base value.
        val tags = mapOf(
            "action" to action,
            "file_id" to deviceFileId.toString(),
            "task_id" to task.id,
            "flow_trace_id" to task.flowTraceId
        ) + extraTags()
        monitorClient.captureBusinessError(
            "bluetooth.device_sync",
            error,
            tags
        )
        failScribeTaskOnBluetooth(deviceFileId, error)
    }

    /**
     * Frame payloads are ignored; only list, progress, completion and state events drive this
     * coordinator.
     */
    override fun onFileFrameReceived(deviceFileId: Long, offset: Long, data: ByteArray) = Unit

    companion object {
        /**
         * Shared by every instance, and only ever added to here.
         */
        val activeScopes: MutableList<CoroutineScope> = Collections.synchronizedList(ArrayList<CoroutineScope>())

        /**
         * Source tag on device tasks. Recovery, rescue and the too-short report filter on it.
         */
        const val TASK_SOURCE_SCRIBE = "scribe"

        /**
         * Builds a fresh task with id device_<id>, a random UUID, empty lists, zero progress and
         * the scribe source. The sixth positional argument is deviceFileId times 1000, so 42 gives
         * 42000.
         */
        fun createDeviceSyncTask(deviceFileId: Long, status: UploadStatus): CreateCardQueue {
            return CreateCardQueue(
                "device_$deviceFileId",
                UUID.randomUUID().toString(),
                null,
                emptyList(),
                emptyList(),
                deviceFileId * 1000,
                0L,
                "",
                status,
                uploadType = UploadTaskType.CREATE_CARD_TOGETHER,
                deviceFileId = deviceFileId,
                syncProgress = 0f,
                source = TASK_SOURCE_SCRIBE
            )
        }

        /**
         * Reads the duration from container metadata. If that gives nothing positive, it estimates
         * from the file size. Blank paths and missing or empty files give 0.
         */
        fun getAudioDurationMs(filePath: String): Long {
            if (filePath.isBlank()) return 0L

            var retriever: MediaMetadataRetriever? = null
            // Throwable is caught so retriever errors on unreadable files become 0. Release is
            // always attempted, and its own errors are swallowed.
            val durationMs = try {
                retriever = MediaMetadataRetriever()
                retriever.setDataSource(filePath)
                val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                durationStr?.toLongOrNull() ?: 0L
            } catch (e: Throwable) {
                AppLog.error(e, "获取音频时长失败: $filePath")
                0L
            } finally {
                try {
                    retriever?.release()
                } catch (_: Throwable) {
                }
            }
            if (durationMs > 0L) {
                return durationMs
            }

            // 元数据不可用时按文件大小估算
            val file = File(filePath).takeIf { it.exists() }
            val fileSize = file?.length() ?: 0L
            if (fileSize > 0L) {
                // Integer arithmetic truncates: 480000 bytes gives 30000 ms, and 100 bytes gives 6
                // ms.
                val estimatedMs = 1000L * fileSize / 16000L
                AppLog.warn("getAudioFileDuration: 元数据时长为 0，使用文件大小估算: fileSize=$fileSize estimatedMs=$estimatedMs path=$filePath")
                return estimatedMs
            }
            return 0L
        }

        /**
         * Checks the path string only, not the file on disk. It must contain /recordings/, must
         * not be a temporary path per RecordingPaths, and must not lie under /cache/record_cache/.
         */
        fun isDurableRecordingPath(path: String): Boolean {
            return path.contains("/recordings/") &&
                !RecordingPaths.isTemporaryPath(path) &&
                !path.contains("/cache/record_cache/")
        }

        /**
         * Pairs with a null value are dropped from the line. For example, FILE_START with fileId 7
         * and a null taskId logs "● BT SYNC phase=FILE_START fileId=7".
         */
        fun logBluetoothPhase(action: String, vararg fields: Pair<String, Any?>) {
            AppLog.tag("BtComm")
            val fieldText = fields
                .mapNotNull { (key, value) ->
                    value?.toString()?.let { "$key=$it" }
                }
                .joinToString(" ")
            val message = if (fieldText.isEmpty()) {
                "● BT SYNC phase=$action"
            } else {
                "● BT SYNC phase=$action $fieldText"
            }
            AppLog.debug(message)
        }
    }
}
