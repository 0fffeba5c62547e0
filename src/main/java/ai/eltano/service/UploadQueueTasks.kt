package ai.eltano.service

import ai.eltano.service.model.ImageUri
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.websocket.model.CreateCardQueue

/** The queued task of the flow [flowId], if any. */
fun UploadQueueManager.findTaskByFlow(flowId: String): CreateCardQueue? =
    queueFlow.value.filterIsInstance<CreateCardQueue>().firstOrNull { it.flowTraceId == flowId }

/**
 * Queues the recording of [params]: the flow's task takes the file and transcript and goes back
 * to PENDING; without a task for the flow a new long-press card task is added.
 */
fun UploadQueueManager.addSubmitTask(params: AddSubmitTaskParams) {
    val existing = findTaskByFlow(params.flowId)
    if (existing != null) {
        updateTask(
            existing.copy(
                recordingFilePath = params.filePath,
                recognitionText = params.transcriptText ?: existing.recognitionText,
                status = if (existing.status == UploadStatus.COMPLETED) existing.status else UploadStatus.PENDING,
            )
        )
    } else {
        addTask(
            CreateCardQueue(
                flowTraceId = params.flowId,
                recordingFilePath = params.filePath,
                recognitionText = params.transcriptText.orEmpty(),
                uploadType = UploadTaskType.CREATE_CARD_LONG_PRESS,
            )
        )
    }
}

/**
 * Queues the image of [params] at position [AddProcessImageTaskParams.order] of its flow's
 * images; without a task for the flow a new image card task is added.
 */
fun UploadQueueManager.addProcessImageTask(params: AddProcessImageTaskParams) {
    val image = ImageUri(params.imagePath, System.currentTimeMillis())
    val existing = findTaskByFlow(params.flowId)
    if (existing != null) {
        if (existing.capturedImagePairs.any { it.uri == params.imagePath }) return
        val images = existing.capturedImagePairs.toMutableList()
        images.add(params.order.coerceIn(0, images.size), image)
        updateTask(
            existing.copy(
                capturedImagePairs = images,
                status = if (existing.status == UploadStatus.COMPLETED) existing.status else UploadStatus.PENDING,
            )
        )
    } else {
        addTask(
            CreateCardQueue(
                flowTraceId = params.flowId,
                capturedImagePairs = listOf(image),
                recognitionText = params.transcriptText.orEmpty(),
                uploadType = UploadTaskType.CREATE_CARD_IMAGE,
            )
        )
    }
}

/**
 * Cancels every task that is still waiting or running: it is marked FAILED with the reason
 * "cancelled", so its files stay and it can be retried. Finished tasks are left alone.
 */
fun UploadQueueManager.cancelAllTasks() {
    queueFlow.value.filterIsInstance<CreateCardQueue>()
        .filter { it.status != UploadStatus.COMPLETED && it.status != UploadStatus.FAILED }
        .forEach { task ->
            updateTask(
                task.copy(
                    status = UploadStatus.FAILED,
                    errorMessage = "cancelled",
                    lastFailedAt = System.currentTimeMillis(),
                )
            )
        }
}

/**
 * Drops the work that was in flight: tasks left in an uploading or processing state go back to
 * PENDING, so restored work is picked up once instead of running twice.
 */
fun UploadQueueManager.cancelAllWorkers() {
    resetStaleTasks()
}

/** How many times a task is claimed before a failure is final ([UploadCoordinatorLoop]). */
const val MAX_UPLOAD_ATTEMPTS = 10

/**
 * Marks task [taskId] FAILED after [error] so the coordinator's retry rules apply: network trouble
 * is retried once the network is back, a missing file never, server answers with backoff; a task
 * that has used its [MAX_UPLOAD_ATTEMPTS] fails for good. Its upload checkpoints are kept.
 */
fun UploadQueueManager.failTask(taskId: String, error: Throwable) {
    val task = findTask(taskId) as? CreateCardQueue ?: return
    val exhausted = task.attempts >= MAX_UPLOAD_ATTEMPTS
    updateTask(
        task.copy(
            status = UploadStatus.FAILED,
            errorMessage = if (exhausted) "Max retry attempts ($MAX_UPLOAD_ATTEMPTS) exceeded" else error.message,
            lastFailedAt = System.currentTimeMillis(),
            lastFailureReason = if (exhausted) UploadFailureReason.CLIENT else QueueTaskRules.failureReasonOf(error),
        )
    )
}
