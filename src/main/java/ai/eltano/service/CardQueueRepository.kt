/*
 * Keeps the list of pending upload tasks in memory and mirrors it to a persistent key-value store.
 * It also keeps a progress tracker and a monitor in step with each task's status. On construction
 * it reads the stored queue and repairs tasks whose saved state cannot continue as-is. Each
 * mutating method runs under the instance lock and builds a fresh list. It persists that list and
 * publishes it to the StateFlow, though the order of those two steps differs between methods.
 * Separately, it reads and writes per-device-file recording checkpoint records that the repair
 * pass consults.
 */
package ai.eltano.service

import ai.eltano.observability.core.MonitorClient
import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType
import ai.eltano.service.model.ProcessingScenario
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.main.composable.IdentifiedItem
import ai.eltano.utils.RecordingArtifactStore
import ai.eltano.utils.markUploadEnqueued
import ai.eltano.utils.SubmissionIntent
import ai.eltano.websocket.model.CreateCardQueue
import ai.eltano.service.QueueBreadcrumbs as BreadcrumbFactory
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ai.eltano.service.QueueTaskRules as DisplayStatusMapper
import state.SharedState
import app.util.MmkvManager
import app.trace.BusinessError
import ai.eltano.service.QueueTaskRules as AppUtils
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The Moshi instance is used only to build the list adapter and is not stored.
 * UploadProgressTracker receives every tracking start, stop, error and status change. The monitor
 * receives breadcrumbs, business errors and persistence exceptions. The CheckpointStore supplies
 * recording checkpoints and the cache that saveRecordingRecord writes to.
 */
class UploadQueueManager(
    moshi: Moshi,
    private val statusNotifier: UploadProgressTracker,
    val monitor: MonitorClient,
    val recordingStore: CheckpointStore,
) {
    /**
     * Every mutation assigns a new list to this flow rather than changing the old list in place.
     * Collectors therefore see each change as a distinct value, and earlier snapshots stay valid.
     */
    private val _queue = MutableStateFlow<List<IdentifiedItem>>(emptyList())
    val queueFlow = _queue.asStateFlow()
    val queueState: MutableStateFlow<List<IdentifiedItem>> get() = _queue

    /**
     * Shared flows built with no replay and no extra buffer: emit suspends until every current
     * subscriber takes the value, and a value emitted with no subscribers is lost.
     */
    private val _uploadTypeFlow = MutableSharedFlow<UploadTaskType>()
    val uploadTypeFlow = _uploadTypeFlow.asSharedFlow()
    
    private val _refreshFlow = MutableSharedFlow<Unit>()
    val refreshFlow = _refreshFlow.asSharedFlow()
    
    private val _changeFlow = MutableSharedFlow<Unit>()
    val changeFlow = _changeFlow.asSharedFlow()

    /**
     * The same adapter serializes in persistQueue and parses in parseQueueJson, so the stored JSON
     * always has the shape of a list of CreateCardQueue.
     */
    private val gson = moshi.adapter<List<IdentifiedItem>>(
        // CreateCardQueue is the only kind of queued item; the abstract IdentifiedItem has no adapter.
        Types.newParameterizedType(List::class.java, CreateCardQueue::class.java)
    )

    /**
     * Kotlin runs property initializers and init blocks in declaration order. The adapter above
     * must be declared before this block, or loading would run against an uninitialized adapter.
     * Loading also runs reconcileQueue, so statusNotifier and monitor are already called during
     * construction.
     */
    init {
        loadQueueFromStorage()
    }

    /**
     * A task counts as a duplicate only when a matching entry is still active, meaning neither
     * COMPLETED nor FAILED. A finished or failed entry for the same file does not block a new
     * task.
     */
    @Synchronized
    fun addTask(task: CreateCardQueue) {
        val currentQueue = _queue.value.toMutableList()
        // Matching rule: when both tasks carry a deviceFileId, the ids must be equal, and then any
        // blank path, an equal task id, or an equal non-blank path makes them match. For example,
        // new (deviceFileId 42, path null) against existing (42, "/a.m4a", PENDING) gives
        // existingPathEmpty = true, so it is a duplicate. Different deviceFileIds give false
        // without falling back to the path check.
        val findDuplicate: CreateCardQueue? = currentQueue.filterIsInstance<CreateCardQueue>().firstOrNull { t ->
            val tId = task.deviceFileId?.let { didP ->
                t.deviceFileId?.let { didE ->
                    val sameFile = didE == didP
                    val existingPathEmpty = t.recordingFilePath.isNullOrBlank() || task.recordingFilePath.isNullOrBlank()
                    val samePath = !t.recordingFilePath.isNullOrBlank() && t.recordingFilePath == task.recordingFilePath
                    sameFile && (existingPathEmpty || t.id == task.id || samePath)
                }
            } ?: if (!task.recordingFilePath.isNullOrEmpty() && !t.recordingFilePath.isNullOrEmpty())
                t.recordingFilePath == task.recordingFilePath
            else
                t.id == task.id
            // Only block if existing task is active (not terminal state)
            tId && t.status != UploadStatus.COMPLETED && t.status != UploadStatus.FAILED
        }
        // Even when the task is skipped, the recording is still marked as enqueued and passed to
        // deleteStaleRecording. The caller's recording is handled the same way as if the add had
        // succeeded.
        if (findDuplicate != null) {
            markUploadEnqueued(task.recordingFilePath)
            deleteStaleRecording(task)
            val msgSkip = "skip add duplicate: id=${task.id} deviceFileId=${task.deviceFileId} status=${task.status} existingId=${findDuplicate.id} existingStatus=${findDuplicate.status}"
            SharedState.DEFAULT_KEY.tag("Inkpad")
            SharedState.DEFAULT_KEY.debug("[QUEUE] " + msgSkip)
            SharedState.DEFAULT_KEY.warn("任务已存在，跳过添加: id=${task.id}, deviceFileId=${task.deviceFileId}, recordingFilePath=${task.recordingFilePath}, existingTaskId=${findDuplicate.id}, existingStatus=${findDuplicate.status}")
            return
        }
        SharedState.DEFAULT_KEY.debug("addTask -> images=${task.capturedImagePairs.size} flags=${task.flagList.size} record=${task.recordingFilePath} deviceFileId=${task.deviceFileId}")
        // Keeps only the last 60 characters of the path for the log line; null stays null.
        val truncatedPath = task.recordingFilePath?.let { it.takeLast(60) }
        val msg = "addTask id=${task.id} status=${task.status} deviceFileId=${task.deviceFileId} recordingTime=${task.recordingTime}ms path=${truncatedPath}"
        SharedState.DEFAULT_KEY.tag("Inkpad")
        SharedState.DEFAULT_KEY.debug("[QUEUE] " + msg)
        currentQueue.add(task)
        // The in-memory queue is updated even when persisting fails. deleteStaleRecording runs
        // only once the queue is stored, so the pending upload is cleared only when the task would
        // survive a restart.
        val persisted = persistQueue(currentQueue)
        _queue.value = currentQueue
        if (persisted) {
            deleteStaleRecording(task)
        }
        monitor.addBreadcrumb(BreadcrumbFactory.taskBreadcrumb(task.flowTraceId, task.id, task.source, task.uploadType.name, "NEW", task.status.name, task.deviceFileId?.toString()))
        markUploadEnqueued(task.recordingFilePath)
        val scenario = AppUtils.toProcessingScenario(task)
        // Statuses with no display mapping start tracking as PENDING, so every added task gets a
        // tracker entry.
        val uiStatus = DisplayStatusMapper.toDisplayStatus(task.status) ?: DisplayStatus.PENDING
        statusNotifier.startTracking(task.id, scenario, task.recordingTime, uiStatus)
        SharedState.DEFAULT_KEY.debug("Task added to queue: ${task.id}. New queue size: ${currentQueue.size}")
    }

    /**
     * Combines two records for one device file: the checkpoint from recordingStore and a JSON meta
     * entry written by saveRecordingRecord. A missing checkpoint or a blank persistedPath gives
     * null. A missing meta entry, or JSON that fails to parse, is treated as not finalized rather
     * than as an error.
     */
    fun loadRecoverableRecording(deviceFileId: Long): ScribeTransferCheckpoint? {
        val checkpoint = recordingStore.loadCheckpoint(deviceFileId) ?: return null
        val isFinalized: Boolean = MmkvManager.getStore("scribe_recording_recovery", false).decodeString("scribe_recording_meta_$deviceFileId", null)?.let { raw ->
            runCatching { org.json.JSONObject(raw).optBoolean("finalized", false) }.getOrNull()
        } ?: false
        val persistedPath = checkpoint.persistedPath.ifBlank { null } ?: return null
        return ScribeTransferCheckpoint(deviceFileId, persistedPath, isFinalized)
    }

    /**
     * Reads under the same lock as the mutators, so it sees the queue either before or after any
     * in-progress add, update or remove.
     */
    @Synchronized
    fun findTask(taskId: String): IdentifiedItem? {
        return _queue.value.firstOrNull { it.id == taskId }
    }

    /**
     * Any exception, including a parse failure that parseQueueJson rethrows, is logged and leaves
     * _queue unchanged. During construction that means the queue starts empty.
     */
    fun loadQueueFromStorage() {
        try {
            val json = MmkvManager.getStore("upload_queue", false).decodeString("upload_task_queue", null)

            if (!json.isNullOrEmpty()) {
                SharedState.DEFAULT_KEY.debug("Loading upload queue from MMKV...")
                val tasks = parseQueueJson(json)
                // Repaired tasks are published before they are written back, so the UI shows the
                // repaired state even if the write fails.
                val reconciledTasks = reconcileQueue(tasks)
                _queue.value = reconciledTasks

                SharedState.DEFAULT_KEY.debug("Upload queue loaded from MMKV. Size: ${_queue.value.size}")
                // reconcileQueue returns the list it was given when nothing changed. The
                // write-back therefore happens only after a task was dropped or rewritten.
                if (reconciledTasks != tasks) {
                    SharedState.DEFAULT_KEY.warn("Upload queue reconciled after load. Persisting repaired state.")
                    persistQueue(_queue.value)
                }
            } else {
                _queue.value = emptyList()
                SharedState.DEFAULT_KEY.debug("Upload queue is empty in MMKV")
            }
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "Failed to load upload queue from MMKV")
        }
    }

    /**
     * A null parse result becomes an empty list. A JsonDataException whose message mentions
     * flowTraceId triggers one repair attempt; any other exception, or a second failure,
     * propagates to the caller.
     */
    internal fun parseQueueJson(json: String): List<IdentifiedItem> {
        return try {
            gson.fromJson(json) ?: emptyList()
        } catch (e: JsonDataException) {
            if (e.message?.contains("flowTraceId") == true) {
                SharedState.DEFAULT_KEY.warn("Legacy MMKV payload contains null flowTraceId, migrating to UUID...")
                // The replacement lambda runs once per match, so each null flowTraceId gets its
                // own random UUID. For example, "flowTraceId" : null becomes "flowTraceId": "<new
                // uuid>". The repaired text is only parsed here; it reaches storage only if
                // reconcileQueue changes something and the caller writes back.
                val fixedJson = json.replace("\"flowTraceId\"\\s*:\\s*null".toRegex()) { "\"flowTraceId\": \"${java.util.UUID.randomUUID()}\"" }
                gson.fromJson(fixedJson) ?: emptyList()
            } else {
                throw e
            }
        }
    }

    /**
     * Runs each restored task through an ordered chain, and the first branch that applies decides
     * the task's fate. The order is: drop failed CLIENT tasks with no device file; drop scratch
     * ghosts; rescue eligible scribe failures as BLUETOOTH; drop scribe cache tasks; reset
     * interrupted upload or processing states; then repair TRANSFORM and DEVICE_SYNCING.
     * Afterwards it reports dropped cache tasks and restarts progress tracking for active tasks.
     */
    internal fun reconcileQueue(tasks: List<IdentifiedItem>): List<IdentifiedItem> {
        // One timestamp serves every age check in the pass, so tasks are judged against the same
        // moment.
        val currentTimeMillis = System.currentTimeMillis()
        // True only when the task has a deviceFileId, loadRecoverableRecording returns a
        // checkpoint, and isActiveScribeRecordingPath accepts that checkpoint's durablePath.
        val hasRecoverableCheckpoint: (CreateCardQueue) -> Boolean = { queued ->
            queued.deviceFileId?.let { loadRecoverableRecording(it) }
                ?.let { isActiveScribeRecordingPath(it.durablePath) } == true
        }
        // Collects only the tasks dropped by the scribe-cache branch, because those are the only
        // ones reported to the monitor as business errors.
        val droppedTasks = mutableListOf<CreateCardQueue>()
        val keptTasks = mutableListOf<IdentifiedItem>()
        // Set by every drop and every rewrite; when it stays false the input list itself is
        // returned.
        var changed = false
        // Drop or repair tasks restored from storage; a null result removes the task
        for (item in tasks) {
            var result: IdentifiedItem? = item
            val queue = item as? CreateCardQueue
            if (queue != null) {
                // Requires FAILED with CLIENT reason, no deviceFileId, and a non-blank path
                // rejected by isActiveScribeRecordingPath. A null or blank path makes the
                // condition false, so the task is kept for the later branches.
                val dropFailedClientTask = queue.status == UploadStatus.FAILED &&
                    queue.lastFailureReason == UploadFailureReason.CLIENT &&
                    queue.deviceFileId == null &&
                    queue.recordingFilePath?.takeUnless { it.isBlank() }
                        ?.let { !isActiveScribeRecordingPath(it) } == true
                if (dropFailedClientTask) {
                    SharedState.DEFAULT_KEY.warn("Dropping irrecoverable failed upload task on load: id=${queue.id}, path=${queue.recordingFilePath}")
                    changed = true
                    result = null
                } else {
                    // A scratch ghost has no deviceFileId and no uploadMediaId, is neither
                    // WAITING_NETWORK nor failed for NETWORK, and has a scratch recording path
                    // that isActiveScribeRecordingPath rejects. A task waiting for the network is
                    // never dropped here.
                    val isScratchGhost = queue.deviceFileId == null &&
                        queue.status != UploadStatus.WAITING_NETWORK &&
                        queue.lastFailureReason != UploadFailureReason.NETWORK &&
                        queue.uploadMediaId.isNullOrBlank() &&
                        RecordingArtifactStore.isScratchRecordingPath(queue.recordingFilePath) &&
                        queue.recordingFilePath?.takeUnless { it.isBlank() }
                            ?.let { !isActiveScribeRecordingPath(it) } == true
                    if (isScratchGhost) {
                        SharedState.DEFAULT_KEY.warn("Dropping legacy scratch ghost task on load: id=${queue.id}, path=${queue.recordingFilePath}")
                        changed = true
                        result = null
                    } else {
                        // Applies only to scribe tasks with a deviceFileId that FAILED for CLIENT
                        // and show no remote progress. With no path and no checkpoint, the failure
                        // must be recent. Failed 10 minutes ago: 600000 ≤ 900000, so it is
                        // rescued. Failed 20 minutes ago: 1200000 > 900000, so it is not rescued.
                        // A timestamp of 0 or less is always rescued.
                        val rescueAsBluetooth = if (queue.source == "scribe" &&
                            queue.deviceFileId != null &&
                            queue.status == UploadStatus.FAILED &&
                            queue.lastFailureReason == UploadFailureReason.CLIENT &&
                            !AppUtils.hasRemoteProgress(queue)
                        ) {
                            val path = queue.recordingFilePath?.takeUnless { it.isBlank() }
                            if (path == null) {
                                if (!hasRecoverableCheckpoint(queue)) {
                                    val failedAt = queue.lastFailedAt ?: queue.createdAt
                                    // Older than 15 minutes counts as lost
                                    !(failedAt > 0L && currentTimeMillis - failedAt > 900000L)
                                } else {
                                    true
                                }
                            } else if (!isActiveScribeRecordingPath(path)) {
                                hasRecoverableCheckpoint(queue)
                            } else {
                                false
                            }
                        } else {
                            false
                        }
                        if (rescueAsBluetooth) {
                            // Status stays FAILED; only the reason changes to BLUETOOTH. The error
                            // text is cleared, and the original failure time is kept, or set to
                            // now when missing.
                            result = queue.copy(
                                errorMessage = null,
                                lastFailedAt = queue.lastFailedAt ?: currentTimeMillis,
                                lastFailureReason = UploadFailureReason.BLUETOOTH,
                            )
                            changed = true
                        } else {
                            // Checked only when rescue was refused, under the same scribe, FAILED
                            // and CLIENT preconditions. It also requires no uploadMediaId, no
                            // remote progress and no checkpoint. With no path, it drops tasks
                            // failed more than 15 minutes ago, the opposite of the rescue window.
                            // With a path, it drops tasks whose path contains
                            // "/cache/record_cache/" and is no longer active.
                            val dropScribeCache = if (queue.source == "scribe" &&
                                queue.deviceFileId != null &&
                                queue.status == UploadStatus.FAILED &&
                                queue.lastFailureReason == UploadFailureReason.CLIENT
                            ) {
                                if (queue.uploadMediaId.isNullOrBlank() &&
                                    !AppUtils.hasRemoteProgress(queue) &&
                                    !hasRecoverableCheckpoint(queue)
                                ) {
                                    val path = queue.recordingFilePath?.takeUnless { it.isBlank() }
                                    if (path == null) {
                                        val failedAt = queue.lastFailedAt ?: queue.createdAt
                                        failedAt > 0L && currentTimeMillis - failedAt > 900000L
                                    } else {
                                        path.contains("/cache/record_cache/") && !isActiveScribeRecordingPath(path)
                                    }
                                } else {
                                    false
                                }
                            } else {
                                false
                            }
                            if (dropScribeCache) {
                                droppedTasks.add(queue)
                                SharedState.DEFAULT_KEY.warn("Dropping irrecoverable scribe cache task on load: id=${queue.id}, path=${queue.recordingFilePath}")
                                changed = true
                                result = null
                            } else {
                                if (queue.source == "scribe" && queue.deviceFileId != null) {
                                    queue.recordingFilePath?.takeUnless { it.isBlank() }
                                        ?.let { isActiveScribeRecordingPath(it) }
                                }
                                // Upload states are always returned to PENDING. Card creation and
                                // processing states stay as they are only when hasUploadedAudio
                                // reports audio already uploaded; otherwise they restart from
                                // PENDING too. Each reset clears the error fields.
                                val resetQueue = when (queue.status) {
                                    UploadStatus.UPLOADING_IMAGES, UploadStatus.UPLOADING_AUDIO -> queue.copy(
                                        status = UploadStatus.PENDING,
                                        errorMessage = null,
                                        lastFailedAt = null,
                                        lastFailureReason = null,
                                    )
                                    UploadStatus.CREATING_CARD,
                                    UploadStatus.ASR_PROCESSING,
                                    UploadStatus.LLM_PROCESSING ->
                                        if (AppUtils.hasUploadedAudio(queue)) {
                                            queue
                                        } else {
                                            queue.copy(
                                                status = UploadStatus.PENDING,
                                                errorMessage = null,
                                                lastFailedAt = null,
                                                lastFailureReason = null,
                                            )
                                        }
                                    else -> queue
                                }
                                // Only tasks not reset above reach the TRANSFORM and
                                // DEVICE_SYNCING repair. Any other status is kept as it is.
                                if (resetQueue != queue) {
                                    changed = true
                                    result = resetQueue
                                } else {
                                    val isScribeDevice = queue.source == "scribe" && queue.deviceFileId != null
                                    // A durable file must pass isDurableRecordingPath, must not
                                    // end in ".tmp", and must exist on disk with a length above 0.
                                    // This check reads the filesystem.
                                    val hasDurableFile = queue.recordingFilePath
                                        ?.takeIf { AppUtils.isDurableRecordingPath(it) }
                                        ?.takeUnless { it.endsWith(".tmp") }
                                        ?.let { File(it).let { file -> file.exists() && file.length() > 0L } } == true
                                    // A TRANSFORM task moves to PENDING only for a scribe device
                                    // task that already has a durable non-empty file. Otherwise it
                                    // is left in TRANSFORM.
                                    if (queue.status == UploadStatus.TRANSFORM) {
                                        if (isScribeDevice && hasDurableFile) {
                                            SharedState.DEFAULT_KEY.info("Cold-start rescue: TRANSFORM → PENDING with durable m4a, id=${queue.id}")
                                            result = queue.copy(
                                                status = UploadStatus.PENDING,
                                                errorMessage = null,
                                                lastFailedAt = null,
                                                lastFailureReason = null,
                                                syncProgress = null,
                                            )
                                            changed = true
                                        }
                                    } else if (queue.status == UploadStatus.DEVICE_SYNCING) {
                                        // A null progress counts as 0, and values are clamped to
                                        // 0..1. For example, 1.3 becomes 1.0 and counts as
                                        // complete.
                                        val progress = (queue.syncProgress ?: 0.0f).coerceIn(0.0f, 1.0f)
                                        val hasRecordingPath = queue.recordingFilePath?.let { !it.isBlank() } ?: false
                                        val hasActiveDurablePath = queue.recordingFilePath
                                            ?.takeIf { AppUtils.isDurableRecordingPath(it) }
                                            ?.takeUnless { it.endsWith(".tmp") }
                                            ?.let { isActiveScribeRecordingPath(it) } == true
                                        // Transforming is possible from an active durable path or
                                        // from a recoverable checkpoint.
                                        val canTransform = hasActiveDurablePath || hasRecoverableCheckpoint(queue)
                                        val syncComplete = progress >= 1.0f
                                        val syncCompletedAt = queue.syncCompletedAt
                                        // Age is measured from syncCompletedAt when positive,
                                        // otherwise from createdAt when positive. Failing both, it
                                        // is measured from now, which gives 0.
                                        val sinceSync = currentTimeMillis - (
                                            if (syncCompletedAt != null && syncCompletedAt > 0L) syncCompletedAt
                                            else if (queue.createdAt > 0L) queue.createdAt
                                            else currentTimeMillis
                                            )
                                        // A negative age, from a reference time later than now, is
                                        // treated as 0 so the task still gets the full wait.
                                        val elapsed = if (sinceSync >= 0L) sinceSync else 0L
                                        // Order matters here. For a complete scribe sync: a
                                        // durable file gives PENDING, else a transformable source
                                        // gives TRANSFORM. A complete non-scribe sync with a path
                                        // gives PENDING. An incomplete sync keeps its clamped
                                        // progress. Anything else waits in DEVICE_SYNCING:
                                        // completed 5 minutes ago (300000 ≤ 900000) it stays,
                                        // completed 20 minutes ago it becomes FAILED with reason
                                        // CLIENT unless a reason was already set.
                                        result = when {
                                            syncComplete && isScribeDevice && hasDurableFile -> queue.copy(
                                                status = UploadStatus.PENDING,
                                                errorMessage = null,
                                                lastFailedAt = null,
                                                lastFailureReason = null,
                                                syncProgress = null,
                                            )
                                            syncComplete && isScribeDevice && canTransform -> queue.copy(
                                                status = UploadStatus.TRANSFORM,
                                                errorMessage = null,
                                                lastFailedAt = null,
                                                lastFailureReason = null,
                                                syncProgress = 1.0f,
                                            )
                                            syncComplete && hasRecordingPath && !isScribeDevice -> queue.copy(
                                                status = UploadStatus.PENDING,
                                                errorMessage = null,
                                                lastFailedAt = null,
                                                lastFailureReason = null,
                                                syncProgress = 1.0f,
                                            )
                                            !syncComplete -> queue.copy(
                                                errorMessage = null,
                                                lastFailedAt = null,
                                                lastFailureReason = null,
                                                syncProgress = progress,
                                            )
                                            // Wait up to 15 minutes for the local file after sync completes
                                            elapsed <= 900000L -> queue.copy(
                                                errorMessage = null,
                                                lastFailedAt = null,
                                                lastFailureReason = null,
                                                syncProgress = 1.0f,
                                            )
                                            else -> queue.copy(
                                                status = UploadStatus.FAILED,
                                                errorMessage = queue.errorMessage ?: "文件同步完成但未找到本地录音文件",
                                                lastFailedAt = queue.lastFailedAt ?: currentTimeMillis,
                                                lastFailureReason = queue.lastFailureReason ?: UploadFailureReason.CLIENT,
                                                syncProgress = 1.0f,
                                            )
                                        }
                                        // The copy can equal the original when its error fields
                                        // were already null and its progress unchanged, and then
                                        // no change is recorded.
                                        if (result != queue) {
                                            changed = true
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (result != null) {
                keptTasks.add(result)
            }
        }
        // When nothing changed, the original list is kept and the dropped list is empty. Reporting
        // and the equality check in loadQueueFromStorage depend on this.
        val reconcileResult = if (changed) {
            StartupQueueReconcileResult(keptTasks, droppedTasks)
        } else {
            StartupQueueReconcileResult(tasks, emptyList())
        }
        // Each dropped scribe cache task is reported once, with its id, type, source, status and
        // failure reason. UNKNOWN stands in for a missing failure reason.
        reconcileResult.droppedIrrecoverableScribeCacheTasks.forEach { dropped ->
            monitor.captureBusinessError(
                BusinessError(
                    domain = "upload.queue_reconcile",
                    stage = "dropped_irrecoverable_scribe_cache_task",
                    attributes = buildMap {
                        put("task_id", dropped.id)
                        put("upload_type", dropped.uploadType.name)
                        put("source", dropped.source.toString())
                        // device_file_id is added only when the task has one.
                        dropped.deviceFileId?.let { put("device_file_id", it.toString()) }
                        put("status", dropped.status.name)
                        put("failure_reason", dropped.lastFailureReason?.name ?: "UNKNOWN")
                    },
                    tags = listOf(
                        "upload.queue_reconcile",
                        "dropped_irrecoverable_scribe_cache_task",
                        dropped.uploadType.name,
                    )
                )
            )
        }
        val reconciledTasks = reconcileResult.tasks
        // Progress tracking is restarted for every task that is neither COMPLETED nor FAILED. The
        // scenario comes straight from uploadType here: CREATE_CARD_TOGETHER maps to HARDWARE and
        // every other type to SOFTWARE.
        val activeTaskCreateCard = reconciledTasks.filterIsInstance<CreateCardQueue>().filter { it.status != UploadStatus.COMPLETED && it.status != UploadStatus.FAILED }
        activeTaskCreateCard.forEach { task ->
            val uploadTaskType = when (task.uploadType) {
                UploadTaskType.CREATE_CARD_TOGETHER -> ProcessingScenario.HARDWARE
                else -> ProcessingScenario.SOFTWARE
            }
            // Tasks whose status has no display mapping get no tracker entry; forEach moves on to
            // the next task.
            val displayStatus = DisplayStatusMapper.toDisplayStatus(task.status) ?: return@forEach
            statusNotifier.startTracking(task.id, uploadTaskType, task.recordingTime, displayStatus)
        }
        return reconciledTasks
    }


    /**
     * Replaces the queued task that has the same id; an unknown id is only logged, never inserted.
     * Error fields are cleared for any non-failure status. The result is merged with the stored
     * sync state and compared field by field; an update with no difference changes nothing.
     * Otherwise the new list is persisted, published, and the progress tracker is adjusted.
     */
    @Synchronized
    fun updateTask(cardQueue: CreateCardQueue) {
        var sanitizedTask = cardQueue
        // Error fields are kept only for FAILED, WAITING_NETWORK and WAITING_QUOTA. For example, a
        // PENDING update that still carries errorMessage = "x" is stored with errorMessage,
        // lastFailureReason and lastFailedAt all null.
        if (cardQueue.status !in listOf(UploadStatus.FAILED, UploadStatus.WAITING_NETWORK, UploadStatus.WAITING_QUOTA)) {
            if (cardQueue.errorMessage != null || cardQueue.lastFailureReason != null || cardQueue.lastFailedAt != null) {
                sanitizedTask = cardQueue.copy(
                    errorMessage = null,
                    lastFailureReason = null,
                    lastFailedAt = null,
                )
            }
        }

        val currentQueue = _queue.value
        val index = currentQueue.indexOfFirst { it.id == sanitizedTask.id }
        if (index != -1) {

            val oldTask = currentQueue[index]

            // Merge sync state from the existing task
            val mergedTask = if (oldTask is CreateCardQueue) {
                // The merged task, built from the incoming task, the stored task and the current
                // time, is what gets compared, stored and tracked.
                AppUtils.mergeSyncState(sanitizedTask, oldTask, System.currentTimeMillis())
            } else {
                sanitizedTask
            }

            if (oldTask is CreateCardQueue) {
                val changes = AppUtils.describeQueueChanges(oldTask, mergedTask)
                // Returning here skips persisting, publishing and every tracker call, so
                // collectors receive no new value for a no-op update.
                if (changes.isEmpty()) {
                    SharedState.DEFAULT_KEY.debug("🔄 [updateTask] 任务 ${mergedTask.id} 状态未改变 (status=${mergedTask.status}), 跳过更新以避免UI闪烁")
                    return
                }
                val changeDesc = changes.joinToString(", ")
                SharedState.DEFAULT_KEY.debug("🔄 [updateTask] 任务 ${mergedTask.id} 状态已改变: $changeDesc, uploadType=${mergedTask.uploadType}, deviceFileId=${mergedTask.deviceFileId}, recordingTime=${mergedTask.recordingTime}ms, attempts=${mergedTask.attempts}, lastFailedAt=${mergedTask.lastFailedAt}, lastFailureReason=${mergedTask.lastFailureReason}")
                // A breadcrumb is added only on a status change; other field changes are only
                // logged.
                if (oldTask.status != mergedTask.status) {
                    monitor.addBreadcrumb(BreadcrumbFactory.taskBreadcrumb(mergedTask.flowTraceId, mergedTask.id, mergedTask.source, mergedTask.uploadType.name, oldTask.status.name, mergedTask.status.name, mergedTask.deviceFileId?.toString()))
                }
                val changesLog = changes.joinToString("; ")
                val msgStatus = "updateTask id=${mergedTask.id} $changesLog deviceFileId=${mergedTask.deviceFileId} recordingTime=${mergedTask.recordingTime}ms"
                SharedState.DEFAULT_KEY.tag("Inkpad")
                SharedState.DEFAULT_KEY.debug("[QUEUE] " + msgStatus)
            }

            val newQueue = currentQueue.toMutableList()
            newQueue[index] = mergedTask
            // The persist result is not checked, so the new list is published whether or not the
            // write succeeded.
            persistQueue(newQueue)
            _queue.value = newQueue

            if (mergedTask != null && oldTask is CreateCardQueue) {
                // Changes to recording time or upload type update the tracker's metadata without
                // restarting tracking.
                val recordingTimeChanged = oldTask.recordingTime != mergedTask.recordingTime
                val uploadTypeChanged = oldTask.uploadType != mergedTask.uploadType
                if (recordingTimeChanged || uploadTypeChanged) {
                    statusNotifier.updateTrackingMeta(
                        taskId = mergedTask.id,
                        recordingTimeMs = mergedTask.recordingTime,
                        scenario = AppUtils.toProcessingScenario(mergedTask),
                    )
                }

                val oldDisplayStatus = DisplayStatusMapper.toDisplayStatus(oldTask.status)
                val newDisplayStatus = DisplayStatusMapper.toDisplayStatus(mergedTask.status)

                // Terminal and waiting statuses end tracking. WAITING_NETWORK first sets
                // NETWORK_WAITING. FAILED first sets an error from its reason: NETWORK gives
                // NETWORK_TIMEOUT, BLUETOOTH gives BT_DISCONNECTED, and CLIENT, null or any other
                // reason gives SERVER_ERROR.
                when (mergedTask.status) {
                    UploadStatus.WAITING_NETWORK -> {
                        statusNotifier.setError(mergedTask.id, ErrorType.NETWORK_WAITING)
                        statusNotifier.stopTracking(mergedTask.id)
                    }
                    UploadStatus.WAITING_QUOTA -> {
                        statusNotifier.stopTracking(mergedTask.id)
                    }
                    UploadStatus.FAILED -> {
                        val errorType = when (mergedTask.lastFailureReason) {
                            UploadFailureReason.NETWORK -> ErrorType.NETWORK_TIMEOUT
                            UploadFailureReason.BLUETOOTH -> ErrorType.BT_DISCONNECTED
                            else -> ErrorType.SERVER_ERROR
                        }
                        statusNotifier.setError(mergedTask.id, errorType)
                        statusNotifier.stopTracking(mergedTask.id)
                    }
                    UploadStatus.COMPLETED -> {
                        statusNotifier.stopTracking(mergedTask.id)
                    }
                    else -> if (newDisplayStatus != null) {
                        // Restart tracking when there was no status before or the status moved back
                        val restartTracking = oldDisplayStatus == null ||
                            (newDisplayStatus != oldDisplayStatus && newDisplayStatus.ordinal <= oldDisplayStatus.ordinal)
                        // Compares display-status ordinals. If old ordinal 1 becomes new ordinal
                        // 3, onStatusChanged is called. If old 3 becomes new 1, or there was no
                        // old status, tracking restarts at the new status. An equal status
                        // triggers neither call.
                        val forwardTransition = newDisplayStatus != oldDisplayStatus &&
                            newDisplayStatus.ordinal > (oldDisplayStatus?.ordinal ?: -1)
                        if (restartTracking) {
                            val scenario = AppUtils.toProcessingScenario(mergedTask)
                            statusNotifier.startTracking(
                                taskId = mergedTask.id,
                                scenario = scenario,
                                recordingTimeMs = mergedTask.recordingTime,
                                initialStatus = newDisplayStatus
                            )
                        } else if (forwardTransition) {
                            statusNotifier.onStatusChanged(mergedTask.id, newDisplayStatus)
                        }
                    }
                }
            }

            // Only the last 60 characters of the path are logged; a missing path logs as N/A.
            val recordingFilePathForLog = mergedTask?.recordingFilePath?.let { it.takeLast(60) } ?: "N/A"
            SharedState.DEFAULT_KEY.debug("✅ [updateTask] 任务已更新: id=${mergedTask?.id}, status=${mergedTask?.status}, recordingFilePath=$recordingFilePathForLog")
        } else {
            SharedState.DEFAULT_KEY.warn("⚠️ [updateTask] 任务不存在: id=${sanitizedTask.id}")
        }
    }


    /**
     * Only scribe tasks with a deviceFileId are affected. Both entries written by
     * saveRecordingRecord are removed: the checkpoint index in recordingStore's cache, when that
     * cache is not null, and the finalized meta.
     */
    fun removeRecordingMeta(task: CreateCardQueue) {
        if (task.source == "scribe") {
            task.deviceFileId?.let { did ->
                recordingStore.cache()?.removeValueForKey("scribe_recording_$did")
                MmkvManager.getStore("scribe_recording_recovery", false).removeValueForKey("scribe_recording_meta_$did")
            }
        }
    }

    /**
     * Suspends until every current subscriber has received the signal; with no subscribers the
     * signal is lost.
     */
    suspend fun requestRefresh() {
        _refreshFlow.emit(Unit)
    }

    suspend fun emitUploadType(type: UploadTaskType) {
        _uploadTypeFlow.emit(type)
    }

    /**
     * Returns false when no task has the id or when persisting fails; in both cases the queue
     * stays unchanged. Every entry with the id is filtered out. Recording meta and the breadcrumb
     * are handled only when the removed entry is a CreateCardQueue.
     */
    @Synchronized
    fun removeTask(taskId: String): Boolean {
        val currentQueue = _queue.value
        val newQueue = currentQueue.filter { it.id != taskId }
        if (newQueue.size != currentQueue.size) {
            val removedTask = currentQueue.firstOrNull { it.id == taskId } as? CreateCardQueue
            if (!persistQueue(newQueue)) {
                SharedState.DEFAULT_KEY.warn("Task remove persistence failed, keeping queue state unchanged: $taskId")
                return false
            }
            _queue.value = newQueue
            removedTask?.let { task ->
                removeRecordingMeta(task)
                monitor.addBreadcrumb(BreadcrumbFactory.transitionBreadcrumb(task.flowTraceId, task.id, task.source, task.uploadType.name, task.status.name, "queue_remove"))
            }
            SharedState.DEFAULT_KEY.debug("Task removed from queue: $taskId")
            return true
        }
        return false
    }



    /**
     * Applies the same interrupted-state rule as reconcileQueue to the live queue. Upload states
     * always go back to PENDING, and card creation or processing states go back only without
     * uploaded audio. Unlike reconcileQueue, errorMessage is left in place. The new list is
     * published before it is persisted.
     */
    @Synchronized
    fun resetStaleTasks() {
        val currentQueue = _queue.value.toMutableList()
        var requeued = false

        val refreshedQueue = currentQueue.map { item ->
            if (item is CreateCardQueue) {
                val shouldResetCreateCard =
                    item.status == UploadStatus.CREATING_CARD && !AppUtils.hasUploadedAudio(item)
                val shouldResetProcessing =
                    (item.status == UploadStatus.ASR_PROCESSING ||
                        item.status == UploadStatus.LLM_PROCESSING) && !AppUtils.hasUploadedAudio(item)
                val shouldResetInProgress =
                    item.status == UploadStatus.UPLOADING_IMAGES || item.status == UploadStatus.UPLOADING_AUDIO
                if (shouldResetInProgress || shouldResetCreateCard || shouldResetProcessing) {
                    requeued = true
                    item.copy(
                        status = UploadStatus.PENDING,
                        lastFailedAt = null,
                        lastFailureReason = null,
                    )
                } else {
                    item
                }
            } else {
                item
            }
        }

        if (requeued) {
            _queue.value = refreshedQueue
            persistQueue(_queue.value)
            SharedState.DEFAULT_KEY.debug("Reset stale tasks. New queue state saved.")
        }
    }

    /**
     * Swaps the fallback in at the original task's index, so it keeps the same queue position. The
     * swap happens only when the original is a CreateCardQueue whose intent is ASK_ATTACHMENT. The
     * list is persisted before publishing, and a failed write keeps the original task. Tracking
     * moves from the original id to the fallback's id.
     */
    @Synchronized
    fun swapAskFallback(
        fallbackTask: CreateCardQueue,
        originalTaskId: String,
    ): Boolean {
        val currentQueue = _queue.value
        val targetIndex = currentQueue.indexOfFirst { it.id == originalTaskId }
        if (targetIndex == -1) return false
        val task = currentQueue[targetIndex] as? CreateCardQueue ?: return false
        if (task.submissionIntent != SubmissionIntent.ASK_ATTACHMENT) return false

        val updatedQueue = currentQueue.toMutableList()
        updatedQueue[targetIndex] = fallbackTask
        if (!persistQueue(updatedQueue)) {
            SharedState.DEFAULT_KEY.warn("Ask fallback swap persistence failed, keeping original task: $originalTaskId")
            return false
        }
        _queue.value = updatedQueue
        deleteStaleRecording(fallbackTask)
        markUploadEnqueued(fallbackTask.recordingFilePath)
        monitor.addBreadcrumb(BreadcrumbFactory.transitionBreadcrumb(task.flowTraceId, task.id, task.source, task.uploadType.name, task.status.name, "ask_attachment_degraded"))
        monitor.addBreadcrumb(BreadcrumbFactory.taskBreadcrumb(fallbackTask.flowTraceId, fallbackTask.id, fallbackTask.source, fallbackTask.uploadType.name, "NEW", fallbackTask.status.name, fallbackTask.deviceFileId?.toString()))

        statusNotifier.stopTracking(task.id)
        val newDisplayStatus = DisplayStatusMapper.toDisplayStatus(fallbackTask.status) ?: DisplayStatus.PENDING
        statusNotifier.startTracking(
            taskId = fallbackTask.id,
            scenario = AppUtils.toProcessingScenario(fallbackTask),
            recordingTimeMs = fallbackTask.recordingTime,
            initialStatus = newDisplayStatus,
        )

        SharedState.DEFAULT_KEY.debug("Ask attachment swapped to asset: original=$originalTaskId fallback=${fallbackTask.id}")
        return true
    }

    /**
     * Drops every CREATE_CARD_DIALOG task and returns how many were removed. Entries that are not
     * CreateCardQueue are always kept. The new list is published before it is persisted.
     */
    @Synchronized
    fun removeDialogTasks(): Int {
        val currentQueue = _queue.value
        val newQueue = currentQueue.filter { item ->
            item !is CreateCardQueue || item.uploadType != UploadTaskType.CREATE_CARD_DIALOG
        }
        val removed = currentQueue.size - newQueue.size
        if (removed > 0) {
            _queue.value = newQueue
            persistQueue(_queue.value)
            SharedState.DEFAULT_KEY.debug("Removed dialog tasks from queue: $removed")
        }
        return removed
    }

    /**
     * Covers tasks that FAILED for NETWORK and tasks in WAITING_NETWORK. Each is moved to
     * CREATING_CARD or PENDING with its error fields cleared. Returns true when at least one task
     * changed. Tasks failed for any other reason are left as they are.
     */
    @Synchronized
    fun resetNetworkFailedTasks(): Boolean {
        val currentQueue = _queue.value
        var changed = false
        val updatedQueue = currentQueue.map { item ->
            if (item is CreateCardQueue && 
                ((item.status == UploadStatus.FAILED && item.lastFailureReason == UploadFailureReason.NETWORK) || 
                 item.status == UploadStatus.WAITING_NETWORK)) {
                changed = true
                // 已上传音频的任务从 CREATING_CARD 阶段重试
                val nextStatus = if (AppUtils.hasUploadedAudio(item)) UploadStatus.CREATING_CARD else UploadStatus.PENDING
                item.copy(
                    status = nextStatus,
                    errorMessage = null,
                    lastFailedAt = null,
                    lastFailureReason = null,
                )
            } else {
                item
            }
        }
        if (changed) {
            _queue.value = updatedQueue
            persistQueue(_queue.value)
            SharedState.DEFAULT_KEY.debug("Reset network failed tasks to pending. Reset ${updatedQueue.count { it is CreateCardQueue && it.status == UploadStatus.PENDING }} tasks")
        }
        return changed
    }

    /**
     * 持久化队列到 MMKV
     */
    fun persistQueue(tasks: List<IdentifiedItem>): Boolean {
        // Serializes the whole list and returns whatever the store's encode reports. Any exception
        // is logged, sent to the monitor under upload.queue_persistence with the queue size, and
        // turned into false, so callers never see a throw from here.
        return try {
            val json = gson.toJson(tasks)
            SharedState.DEFAULT_KEY.debug("Saving upload queue to MMKV. size=${tasks.size}")
            MmkvManager.getStore("upload_queue", false).encode("upload_task_queue", json)
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "Failed to save upload queue to MMKV")
            monitor.captureException(e, "upload.queue_persistence", mapOf(
                "action" to "save_queue",
                "queue_size" to tasks.size.toString(),
            ))
            false
        }
    }

    /**
     * Writes two records for one device file: a checkpoint index in recordingStore's cache, then a
     * finalized flag in the recovery store read by loadRecoverableRecording. The meta is written
     * only after the index write succeeds. A blank path or a null cache writes nothing. Returns
     * true only when both writes report success; if the second write fails, the index entry
     * remains.
     */
    fun saveRecordingRecord(
        deviceFileId: Long,
        persistedPath: String,
        finalized: Boolean,
    ): Boolean {
        val now = System.currentTimeMillis()
        val indexSaved = if (persistedPath.isBlank()) false else recordingStore.cache()?.let { mmkv ->
            val payload = org.json.JSONObject()
                .put("deviceFileId", deviceFileId)
                .put("persistedPath", persistedPath)
                .put("updatedAt", now)
                .toString()
            mmkv.encode("scribe_recording_$deviceFileId", payload)
        } ?: false
        val metaSaved = if (indexSaved) {
            MmkvManager.getStore("scribe_recording_recovery", false).encode(
                "scribe_recording_meta_$deviceFileId",
                org.json.JSONObject()
                    .put("deviceFileId", deviceFileId)
                    .put("finalized", finalized)
                    .toString(),
            )
        } else {
            false
        }
        return indexSaved && metaSaved
    }

    companion object {
        /**
         * Acts only on CreateCardQueue tasks with source "app" and a non-blank recording path.
         * clearPendingUpload takes no argument, so it clears the pending upload without being
         * given this task's path. Being in the companion, it can be called without a queue
         * instance.
         */
        fun deleteStaleRecording(task: IdentifiedItem) {
            val item = task as? CreateCardQueue ?: return
            if (item.source != "app") return
            val path = item.recordingFilePath ?: return
            if (path.isBlank()) return
            RecordingArtifactStore.clearPendingUpload()
        }
    }
}
