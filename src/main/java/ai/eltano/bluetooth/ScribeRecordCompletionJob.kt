/*
 * Resolves the local audio file for a finished device recording and turns it into upload queue
 * tasks, or marks the upload as failed. run first asks the coordinator for the path in two rounds,
 * then polls for up to 8 seconds. It leaves early whenever another flow has already advanced the
 * task, or when a finalized checkpoint is still missing. With a path, it materializes an artifact,
 * rejects clips under one second, merges device flags with pending attachments, splits the audio
 * into segments and writes one CreateCardQueue per segment before starting queue processing.
 * Without a path, it fails the task, giving a Bluetooth reason when the task still awaits device
 * transfer.
 */
package ai.eltano.bluetooth

import ai.eltano.R
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.AudioSplitter
import ai.eltano.utils.MainServiceController
import ai.eltano.utils.MainServiceManager.QueueProcessingStartResult
import ai.eltano.websocket.model.CreateCardQueue
import breadcrumbs.attachmentsMergedBreadcrumb
import breadcrumbs.enqueueCompletedBreadcrumb
import breadcrumbs.enqueueStartedBreadcrumb
import breadcrumbs.taskAlreadyAdvancedBreadcrumb
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import timber.log.Timber
import uploadstate.isAwaitingDeviceTransfer

/**
 * Binds one device file (fileId) to one upload task (uploadId) and continues from flowTraceId.
 * Queue, attachment, flag and callback state all live on the shared coordinator, so the job holds
 * no state of its own beyond these four values.
 */
internal class ScribeRecordCompletionJob(
    private val flowTraceId: String,
    private val coordinator: ScribeSyncCoordinator,
    private val fileId: Long,
    private val uploadId: String,
) {
    /**
     * Returns normally on every path, including early exits that leave the task untouched. Only
     * cancellation escapes. Any other exception is turned into a failed task by the final catch.
     */
    suspend fun run() {
        val pendingAttachments = coordinator.pendingAttachments
        val liveFileIds = coordinator.liveFileIds
        val flowTraceManager = coordinator.flowTraceManager
        // Starts as the constructor trace and is replaced by the id from startTrace once
        // enqueueing begins, so later error reports and the catch block refer to the newest trace.
        var activeFlowTraceId: String? = flowTraceId
        try {
            // Wrapped in runCatching so a throwing callback cannot stop path resolution. The false
            // flag reports the upload as not yet successful while the processing text is shown.
            runCatching {
                coordinator.recordingCallbacks?.onScribeUploadResult(
                    fileId,
                    false,
                    coordinator.context.getString(R.string.scribe_upload_processing),
                )
            }
            // Resolution order: wait for a reported path, then fall back to a lookup. If both are
            // blank, mark the file as waiting and try both once more.
            var path = coordinator.awaitRecordingPath(fileId, uploadId)
            if (path.isNullOrBlank()) {
                path = coordinator.findRecordedPath(fileId, uploadId)
            }
            if (path.isNullOrBlank()) {
                // Called only after both first attempts come back blank, so the coordinator learns
                // of the wait just before the second round.
                coordinator.markWaitingForPath(fileId)
                path = coordinator.awaitRecordingPath(fileId, uploadId)
                if (path.isNullOrBlank()) {
                    path = coordinator.findRecordedPath(fileId, uploadId)
                }
            }
            if (path.isNullOrBlank()) {
                // Without a path, only a finalized checkpoint lets the job go on. A null or
                // unfinalized checkpoint ends the run here with just a debug log and leaves the
                // task as it is.
                val checkpoint = coordinator.queueManager.finalizedCheckpoint(fileId)
                if (checkpoint == null || !checkpoint.isFinalized) {
                    Timber.d("fileId=$fileId record completed \u5df2\u5230\u8fbe\uff0c\u4f46 finalized/path \u8bc1\u636e\u90fd\u672a\u5c31\u7eea\uff0c\u7ee7\u7eed\u7b49\u5f85\u8bbe\u5907\u540c\u6b65\u5b8c\u6210")
                    return
                }
                // Reached only when the checkpoint is finalized, so this wait targets the path
                // that belongs to the finalized recording.
                path = coordinator.awaitFinalizedRecordingPath(fileId, uploadId)
            }

            // Poll for the recording path for up to 8 seconds
            val waitStartedAt = System.currentTimeMillis()
            // Bounded by wall-clock time, not by iterations. With 250 ms delays there are at most
            // about 32 rounds, and fewer if awaitRecordingPath itself blocks.
            while (path.isNullOrBlank() && System.currentTimeMillis() - waitStartedAt < 8000L) {
                delay(250L)
                if (path.isNullOrBlank()) {
                    path = coordinator.awaitRecordingPath(fileId, uploadId)
                }
                if (path.isNullOrBlank()) {
                    path = coordinator.findRecordedPath(fileId, uploadId)
                }
                // Checked every round, so a task moved on by another flow ends the wait at once
                // instead of after the full 8 seconds.
                val task = coordinator.queueManager.findTask(uploadId) as? CreateCardQueue
                if (task != null) {
                    val recordingFilePath = task.recordingFilePath
                    // A task counts as advanced when it has a non-blank recording path, a positive
                    // recordingTime and a status outside DEVICE_SYNCING, IDLE and TRANSFORM. A
                    // null status also passes the not-in test. Example: path set, recordingTime
                    // 4200 and status PENDING means advanced.
                    if (recordingFilePath != null &&
                        !recordingFilePath.isBlank() &&
                        task.recordingTime > 0L &&
                        task.status !in setOf(
                            UploadStatus.DEVICE_SYNCING,
                            UploadStatus.IDLE,
                            UploadStatus.TRANSFORM,
                        )
                    ) {
                        Timber.d("fileId=$fileId \u7b49\u5f85\u8def\u5f84\u671f\u95f4\u4efb\u52a1\u5df2\u88ab\u63a8\u8fdb\u5230 ${task.status}\uff0c\u8df3\u8fc7\u7ee7\u7eed\u7b49\u5f85")
                        // The breadcrumb falls back to a fresh random id when the task has no
                        // trace, and to "UNKNOWN" when its status is null.
                        coordinator.monitorClient.addBreadcrumb(
                            taskAlreadyAdvancedBreadcrumb(
                                fileId,
                                task.flowTraceId ?: UUID.randomUUID().toString(),
                                uploadId,
                                task.status?.name ?: "UNKNOWN",
                            )
                        )
                        // Returning here keeps the same recording from being enqueued twice.
                        return
                    }
                }
            }

            // This branch always returns, so the code below is reached only when no path could
            // be resolved, even after waiting on a finalized checkpoint and polling.
            if (!path.isNullOrBlank()) {
                // A task that already holds a durable recording can stand in for a missing finalized checkpoint
                val durableTask = (coordinator.queueManager.findTask(uploadId) as? CreateCardQueue)?.takeIf { task ->
                    liveFileIds.contains(fileId) &&
                        !task.recordingFilePath.isNullOrBlank() &&
                        task.recordingTime > 0L
                }
                // Read again rather than reused from the earlier check, since the checkpoint may
                // have been finalized while the path was being awaited.
                val checkpoint = coordinator.queueManager.finalizedCheckpoint(fileId)
                // The run stops only when both guards are missing. Example: an unfinalized
                // checkpoint plus a task with a path and recordingTime 3000 for a live fileId lets
                // the run continue.
                if (checkpoint?.isFinalized != true && durableTask == null) {
                    Timber.d("fileId=$fileId \u5df2\u89c2\u5bdf\u5230 record completed\uff0c\u4f46 finalized checkpoint \u5c1a\u672a\u5c31\u7eea\uff0c\u7b49\u5f85 onFileSyncCompleted \u653e\u884c")
                    return
                }
                // Only logs. The run then proceeds exactly as if the checkpoint were finalized.
                if (checkpoint?.isFinalized != true && durableTask != null) {
                    Timber.d("fileId=$fileId \u5df2\u5177\u5907 durable path \u4e0e\u65f6\u957f\uff0crecord completed \u76f4\u63a5\u8865 finalized checkpoint")
                }
                // The durable task's recording path is preferred over the resolved path as the
                // source. The result is one of the four cases handled below.
                val result = coordinator.materializeArtifact(
                    fileId,
                    uploadId,
                    true,
                    sourcePath = durableTask?.recordingFilePath ?: path,
                )
                when (result) {
                    is Ready -> {
                        val (artifactPath, durationMs) = result.path to result.durationMs
                        // Clips under one second are rejected. A 999 ms artifact is reported as
                        // ENQUEUE_TOO_SHORT with its path and on-disk size, while 1000 ms passes.
                        // Unlike the other failure branches, failTask is not called here.
                        if (durationMs < 1000L) {
                            val message = coordinator.context.getString(
                                R.string.scribe_upload_error_too_short,
                                durationMs,
                                artifactPath,
                            )
                            Timber.w(message)
                            coordinator.reportBadAudio(
                                fileId,
                                message,
                                BadAudioReport(
                                    `ScribeBadAudioReport$Kind`.ENQUEUE_TOO_SHORT,
                                    durationMs,
                                    artifactPath,
                                    File(artifactPath).length(),
                                ),
                            )
                            coordinator.recordingCallbacks?.onScribeUploadResult(fileId, false, message)
                            return
                        }
                        // Repeats the advanced-task test from polling, because another flow may
                        // have enqueued this upload while the artifact was being materialized.
                        val currentTask = coordinator.queueManager.findTask(uploadId) as? CreateCardQueue
                        if (currentTask != null) {
                            val recordingFilePath = currentTask.recordingFilePath
                            if (recordingFilePath != null &&
                                !recordingFilePath.isBlank() &&
                                currentTask.recordingTime > 0L &&
                                currentTask.status !in setOf(
                                    UploadStatus.DEVICE_SYNCING,
                                    UploadStatus.IDLE,
                                    UploadStatus.TRANSFORM,
                                )
                            ) {
                                Timber.d("fileId=$fileId \u6587\u4ef6\u5c31\u7eea\u671f\u95f4\u4efb\u52a1\u5df2\u88ab\u63a8\u8fdb\u5230 ${currentTask.status}\uff0c\u8df3\u8fc7\u91cd\u590d enqueue")
                                coordinator.monitorClient.addBreadcrumb(
                                    taskAlreadyAdvancedBreadcrumb(
                                        fileId,
                                        currentTask.flowTraceId ?: UUID.randomUUID().toString(),
                                        uploadId,
                                        currentTask.status?.name ?: "UNKNOWN",
                                    )
                                )
                                return
                            }
                        }
                        // peek leaves the attachments stored. They are removed only after every
                        // segment task has been written.
                        val attachments = pendingAttachments.peek(fileId)
                        Timber.d("handleScribeRecordCompleted IO: peek(fileId=$fileId) -> ${attachments != null}")
                        val deviceFlags = coordinator.deviceFlagStore.consumeDeviceFlags(fileId)
                        // Device flags come first and duplicates by equality are dropped, then all
                        // flags are ordered by timestamp. Example: device flags at 5000 and 2000
                        // plus an attachment flag at 3000 give the order 2000, 3000, 5000.
                        val mergedFlags = (deviceFlags + (attachments?.flags ?: emptyList()))
                            .distinct()
                            .sortedBy { it.timestamp }
                        coordinator.monitorClient.addBreadcrumb(
                            attachmentsMergedBreadcrumb(
                                attachments?.images?.size ?: 0,
                                mergedFlags.size,
                                activeFlowTraceId,
                                uploadId,
                            )
                        )
                        // segmentAttachments is read by index alongside segments below, so
                        // assignAttachments must return one entry per segment.
                        val segments = AudioSplitter.split(durationMs, artifactPath)
                        val segmentAttachments = AudioSplitter.assignAttachments(
                            segments,
                            mergedFlags,
                            attachments?.images ?: emptyList(),
                        )
                        // Given the current trace id plus source, duration, segment count and
                        // device file tags. The returned id replaces activeFlowTraceId and is
                        // carried by every segment task.
                        activeFlowTraceId = flowTraceManager.startTrace(
                            activeFlowTraceId,
                            "scribe.enqueue",
                            mapOf(
                                "source" to "scribe",
                                "recording_time_ms" to durationMs.toString(),
                                "segment_count" to segments.size.toString(),
                                "device_file_id" to fileId.toString(),
                            ),
                        ).id
                        coordinator.monitorClient.addBreadcrumb(
                            enqueueStartedBreadcrumb(fileId, activeFlowTraceId, uploadId, segments.size)
                        )
                        // Snapshot taken once before the loop, so tasks added inside the loop
                        // cannot change which task the first segment updates.
                        val existingTask = coordinator.queueManager.tasks.value
                            .filterIsInstance<CreateCardQueue>()
                            .firstOrNull { it.id == uploadId }
                        segments.forEachIndexed { index, segment ->
                            val attachment = segmentAttachments[index]
                            // recordingStartTime is set back from now by the full duration and
                            // then shifted by the segment offset. With durationMs 90000, offset
                            // 60000 and current time T, the start is T - 30000.
                            val task = CreateCardQueue(
                                flowTraceId = activeFlowTraceId,
                                recordingFilePath = segment.path,
                                capturedImagePairs = attachment.images,
                                flagList = attachment.flags,
                                recordingStartTime = System.currentTimeMillis() - durationMs + segment.startOffsetMs,
                                recordingTime = segment.durationMs,
                                content = "",
                                type = UploadTaskType.CREATE_CARD_TOGETHER,
                                deviceFileId = fileId,
                                source = "scribe",
                            )
                            // The first segment reuses the task that already exists for this upload
                            if (index == 0 && existingTask != null) {
                                // The segment's own lists win when non-empty. Otherwise the
                                // existing task keeps its images and flags, so an empty assignment
                                // never wipes them.
                                val images = if (task.capturedImagePairs.isNotEmpty()) {
                                    task.capturedImagePairs
                                } else {
                                    existingTask.capturedImagePairs
                                }
                                val flags = if (task.flagList.isNotEmpty()) {
                                    task.flagList
                                } else {
                                    existingTask.flagList
                                }
                                // Resets the task to PENDING and clears the error text, failure
                                // time and reason, so a previously failed task re-enters the queue
                                // with the new recording.
                                coordinator.queueManager.updateTask(
                                    existingTask.copy(
                                        flowTraceId = task.flowTraceId,
                                        recordingFilePath = task.recordingFilePath,
                                        capturedImagePairs = images,
                                        flagList = flags,
                                        recordingStartTime = task.recordingStartTime,
                                        recordingTime = task.recordingTime,
                                        status = UploadStatus.PENDING,
                                        errorMessage = null,
                                        failedAt = null,
                                        failureReason = null,
                                    )
                                )
                            } else {
                                // Later segments become new tasks. When no task existed for this
                                // upload, every segment does, including the first.
                                coordinator.queueManager.addTask(task)
                            }
                        }
                        // Reached only after the whole loop, so an exception while writing tasks
                        // leaves the attachments stored.
                        if (attachments != null) {
                            pendingAttachments.remove(fileId)
                        }
                        // The trace ends before queue processing starts, so the start result below
                        // falls outside it.
                        flowTraceManager.endTrace(activeFlowTraceId)
                        // The tasks are already queued in all three cases; only the breadcrumb and
                        // the result sent to the caller differ.
                        when (MainServiceController.getInstance().startQueueProcessing()) {
                            QueueProcessingStartResult.Started -> {
                                coordinator.monitorClient.addBreadcrumb(
                                    enqueueCompletedBreadcrumb(fileId, activeFlowTraceId, uploadId, segments.size)
                                )
                                coordinator.recordingCallbacks?.onScribeUploadResult(fileId, true, null)
                            }
                            // Tasks stay queued and the completed breadcrumb is still sent, but
                            // the caller receives a failure with the service-not-started text.
                            QueueProcessingStartResult.DeferredBecauseBackground -> {
                                val message = coordinator.context
                                    .getString(R.string.scribe_upload_error_service_not_started)
                                coordinator.monitorClient.addBreadcrumb(
                                    enqueueCompletedBreadcrumb(fileId, activeFlowTraceId, uploadId, segments.size)
                                )
                                coordinator.recordingCallbacks?.onScribeUploadResult(fileId, false, message)
                            }
                            // No completed breadcrumb is sent here. The service-not-started text
                            // is wrapped in the generic failure format.
                            QueueProcessingStartResult.Failed -> {
                                val message = coordinator.context.getString(
                                    R.string.scribe_upload_error_failed,
                                    coordinator.context.getString(R.string.scribe_upload_error_service_not_started),
                                )
                                Timber.w("\u26a0\ufe0f $message, fileId=$fileId")
                                coordinator.recordingCallbacks?.onScribeUploadResult(fileId, false, message)
                            }
                        }
                    }
                    is PromoteFailed -> {
                        val message = coordinator.context.getString(
                            R.string.scribe_upload_error_file_invalid,
                            result.path,
                        )
                        Timber.e(message)
                        // Records the failure reason's wireValue with the device file and resolved
                        // trace id, so promotion failures are told apart in reports.
                        coordinator.monitorClient.captureBusinessError(
                            "scribe.enqueue_invalid_persistent_path",
                            message,
                            mapOf(
                                "device_file_id" to fileId.toString(),
                                "flow_trace_id" to coordinator.resolveFlowTraceId(fileId, activeFlowTraceId),
                                "failure_reason" to result.reason.wireValue,
                            ),
                        )
                        // Like the other artifact failures, this fails the task through the
                        // coordinator before informing the caller.
                        coordinator.failTask(fileId, message)
                        coordinator.recordingCallbacks?.onScribeUploadResult(fileId, false, message)
                    }
                    is InvalidPersistentFile -> {
                        val message = coordinator.context.getString(
                            R.string.scribe_upload_error_file_invalid,
                            result.path,
                        )
                        Timber.e(message)
                        // Records the file's existence flag and size alongside the device file and
                        // resolved trace id.
                        coordinator.monitorClient.captureBusinessError(
                            "scribe.enqueue_file_missing",
                            message,
                            mapOf(
                                "device_file_id" to fileId.toString(),
                                "flow_trace_id" to coordinator.resolveFlowTraceId(fileId, activeFlowTraceId),
                                "file_exists" to result.exists.toString(),
                                "file_size" to result.size.toString(),
                            ),
                        )
                        coordinator.failTask(fileId, message)
                        coordinator.recordingCallbacks?.onScribeUploadResult(fileId, false, message)
                    }
                    EmptyPathArtifact -> {
                        val message = coordinator.context.getString(R.string.scribe_upload_error_no_path, fileId)
                        Timber.e(message)
                        // Uses the same error key and tags as the no-path failure further down, so
                        // both routes show up together in reports.
                        coordinator.monitorClient.captureBusinessError(
                            "scribe.enqueue_no_path",
                            message,
                            mapOf(
                                "device_file_id" to fileId.toString(),
                                "flow_trace_id" to coordinator.resolveFlowTraceId(fileId, activeFlowTraceId),
                            ),
                        )
                        coordinator.failTask(fileId, message)
                        coordinator.recordingCallbacks?.onScribeUploadResult(fileId, false, message)
                    }
                }
                // Reached after every artifact outcome, so the no-path handling below runs only
                // when no path was ever found.
                return
            }

            // The path is blank here. The run goes on to a failure only when a finalized
            // checkpoint or a durable task exists; otherwise it returns and leaves the task alone.
            val checkpoint = coordinator.queueManager.finalizedCheckpoint(fileId)
            val durableTask = (coordinator.queueManager.findTask(uploadId) as? CreateCardQueue)?.takeIf { task ->
                liveFileIds.contains(fileId) &&
                    !task.recordingFilePath.isNullOrBlank() &&
                    task.recordingTime > 0L
            }
            if (path.isNullOrBlank() && checkpoint?.isFinalized != true && durableTask == null) {
                Timber.d("fileId=$fileId \u8def\u5f84\u4ecd\u672a\u5c31\u7eea\uff0c\u4f46 finalized checkpoint \u5c1a\u672a\u53ef\u7528\uff0c\u7ee7\u7eed\u7b49\u5f85 onFileSyncCompleted \u653e\u884c")
                return
            }
            // Last advanced-task check, so no no-path failure is written over a recording another
            // flow already enqueued.
            val task = coordinator.queueManager.findTask(uploadId) as? CreateCardQueue
            if (task != null) {
                val recordingFilePath = task.recordingFilePath
                if (recordingFilePath != null &&
                    !recordingFilePath.isBlank() &&
                    task.recordingTime > 0L &&
                    task.status !in setOf(
                        UploadStatus.DEVICE_SYNCING,
                        UploadStatus.IDLE,
                        UploadStatus.TRANSFORM,
                    )
                ) {
                    Timber.d("fileId=$fileId \u7b49\u5f85 path \u671f\u95f4\u4efb\u52a1\u5df2\u88ab\u5176\u4ed6\u94fe\u8def\u63a8\u8fdb\u5230 ${task.status}\uff0c\u8df3\u8fc7\u91cd\u590d no-path \u5931\u8d25")
                    coordinator.monitorClient.addBreadcrumb(
                        taskAlreadyAdvancedBreadcrumb(
                            fileId,
                            task.flowTraceId ?: UUID.randomUUID().toString(),
                            uploadId,
                            task.status?.name ?: "UNKNOWN",
                        )
                    )
                    return
                }
            }
            // A task that is still awaiting transfer, syncing or IDLE fails with the BLUETOOTH
            // reason and the disconnect message instead of a no-path error. syncProgress is
            // carried over unchanged.
            if (task != null && (
                    isAwaitingDeviceTransfer(task) ||
                        task.status == UploadStatus.DEVICE_SYNCING ||
                        task.status == UploadStatus.IDLE
                    )
            ) {
                val message = coordinator.context.getString(R.string.error_bt_disconnected)
                coordinator.queueManager.updateTask(
                    task.copy(
                        status = UploadStatus.FAILED,
                        errorMessage = message,
                        failedAt = System.currentTimeMillis(),
                        failureReason = UploadFailureReason.BLUETOOTH,
                        syncProgress = task.syncProgress,
                    )
                )
                coordinator.recordingCallbacks?.onScribeUploadResult(fileId, false, message)
                return
            }
            // Every other case, including no task at all, ends as a no-path failure through
            // failTask, reported with the resolved trace id.
            val message = coordinator.context.getString(R.string.scribe_upload_error_no_path, fileId)
            Timber.e(message)
            coordinator.monitorClient.captureBusinessError(
                "scribe.enqueue_no_path",
                message,
                mapOf(
                    "device_file_id" to fileId.toString(),
                    "flow_trace_id" to coordinator.resolveFlowTraceId(fileId, activeFlowTraceId),
                ),
            )
            coordinator.failTask(fileId, message)
            coordinator.recordingCallbacks?.onScribeUploadResult(fileId, false, message)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val context = coordinator.context
            // Any other exception from any step above becomes a failure whose message embeds
            // e.message, or an empty string when there is none.
            val message = context.getString(R.string.scribe_upload_error_failed, e.message ?: "")
            Timber.e(e, "TRANSFORM IO \u5931\u8d25 fileId=$fileId")
            // The exception is captured with the current trace id, or an empty string in its
            // place.
            coordinator.monitorClient.captureException(
                e,
                "recording.scribe_transform_io",
                mapOf(
                    "fileId" to fileId.toString(),
                    "flow_trace_id" to (activeFlowTraceId ?: ""),
                    "action" to "transform_io_failed",
                ),
            )
            // The trace is ended before failTask, so the failure is recorded after the trace has
            // closed.
            if (activeFlowTraceId != null) {
                flowTraceManager.endTrace(activeFlowTraceId)
            }
            coordinator.failTask(fileId, message)
            Timber.w("TRANSFORM IO \u5931\u8d25\uff0c\u4efb\u52a1\u5df2\u6807 FAILED fileId=$fileId")
            coordinator.recordingCallbacks?.onScribeUploadResult(fileId, false, message)
        }
    }
}
