package ai.eltano.service

import ai.eltano.observability.core.MonitorClient
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.IoTaskLauncher
import ai.eltano.utils.UploadState
import ai.eltano.utils.UploadStateHolder
import ai.eltano.websocket.model.CreateCardQueue
import app.network.NetworkMonitor
import app.speech.AudioFormatResolver
import app.trace.TraceRecorder
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Progress text of the running upload ([ProgressForwarder]). */
fun UploadStateHolder.updateProgress(text: String) = setProgressText(text)

/** Percent and stage label of the running upload ([UploadStageListener]). */
fun UploadStateHolder.updateProgress(percent: Int, stage: String) = setProgress(percent, stage)

fun UploadStateHolder.setState(state: UploadState) = setUploadState(state)

/**
 * The card pipeline of [MainService]: it hands the recordings and images of a flow to the upload
 * queue through the service's callbacks, and removes the local files of finished tasks.
 *
 * Each flow is handed over once ([registerKey]); the callbacks run on the caller's thread.
 */
class CardCreateService(
    val uploadManager: IoTaskLauncher,
    val uploadQueueManager: UploadQueueManager,
    val uploadProgressManager: UploadStateHolder,
    val networkMonitor: NetworkMonitor,
    val flowTraceManager: TraceRecorder,
    val monitorClient: MonitorClient,
    val speechLocalManager: AudioFormatResolver,
    val onShowNotification: (String) -> Unit,
    val onAddSubmitTask: (
        path: String,
        deviceId: String?,
        deviceModel: String?,
        title: String?,
        transcriptText: String?,
        flowId: String,
        prompt: String?,
    ) -> Unit,
    val onAddProcessImageTask: (
        order: Int,
        imagePath: String,
        deviceId: String?,
        deviceModel: String?,
        title: String?,
        transcriptText: String?,
        suggestion: String?,
        flowId: String,
    ) -> Unit,
    val onCancelSubmitTask: () -> Unit,
    val onUploadingChanged: (Boolean) -> Unit,
) {
    /** Shows a progress text to the user (the service notification). */
    val fallbackStringResolver: (String) -> Unit get() = onShowNotification

    private val keyLock = Mutex()
    private val registeredKeys = HashSet<String>()

    /** Registers [key] once; false when it was registered before. */
    suspend fun registerKey(key: String): Boolean = keyLock.withLock { registeredKeys.add(key) }

    private suspend fun releaseKey(key: String) {
        keyLock.withLock { registeredKeys.remove(key) }
    }

    /**
     * Called when the card of flow [flowId] is to be created: a finished task has its local files
     * removed, a waiting one is handed to the queue.
     */
    suspend fun getSpeechailAndUpdateList(flowId: String) {
        val task = uploadQueueManager.findTaskByFlow(flowId) ?: return
        when (task.status) {
            UploadStatus.COMPLETED -> deleteLocalFilesAfterDelay(task, CLEANUP_DELAY_MS)
            UploadStatus.FAILED -> Unit
            else -> processDiscussUpload(task)
        }
    }

    /**
     * Hands the recording and the images of [queue] to the queue callbacks, once per task.
     * Returns false when the task was already handed over or has nothing to upload.
     */
    suspend fun processDiscussUpload(queue: CreateCardQueue): Boolean {
        val path = queue.recordingFilePath?.takeIf { it.isNotBlank() }
        if (path == null && queue.capturedImagePairs.isEmpty()) return false
        if (!registerKey(queue.id)) return false
        onUploadingChanged(true)
        try {
            val deviceId = queue.deviceFileId?.toString()
            if (path != null) {
                onAddSubmitTask(path, deviceId, queue.source, null, queue.recognitionText, queue.flowTraceId, null)
            }
            queue.capturedImagePairs.forEachIndexed { index, image ->
                onAddProcessImageTask(index, image.uri, deviceId, queue.source, null, queue.recognitionText, null, queue.flowTraceId)
            }
            monitorClient.addBreadcrumb(
                "upload.pipeline",
                "task handed to queue",
                mapOf(
                    "flow_trace_id" to queue.flowTraceId,
                    "task_id" to queue.id,
                    "images" to queue.capturedImagePairs.size.toString(),
                    "has_audio" to (path != null).toString(),
                ),
            )
            return true
        } catch (e: Exception) {
            releaseKey(queue.id)
            monitorClient.captureException(e, "upload.pipeline", mapOf("action" to "hand_over", "task_id" to queue.id))
            onCancelSubmitTask()
            return false
        } finally {
            onUploadingChanged(false)
        }
    }

    /**
     * Waits [delayMs], then deletes the recording and image files of [queue] if the task is
     * still finished. Returns the number of files deleted.
     */
    suspend fun deleteLocalFilesAfterDelay(queue: CreateCardQueue, delayMs: Long): Int {
        if (delayMs > 0) delay(delayMs)
        val current = uploadQueueManager.findTask(queue.id) as? CreateCardQueue ?: queue
        if (current.status != UploadStatus.COMPLETED) return 0
        val paths = listOfNotNull(current.recordingFilePath) + current.capturedImagePairs.map { it.uri }
        var deleted = 0
        for (path in paths) {
            val file = File(path)
            if (file.isFile && file.delete()) deleted++
        }
        releaseKey(current.id)
        return deleted
    }

    /**
     * After a restart: finished tasks get their files removed, dialog tasks that were still
     * waiting are handed to the queue again.
     */
    suspend fun restoreUploadForRecovery() {
        val tasks = uploadQueueManager.queueFlow.value.filterIsInstance<CreateCardQueue>()
        for (task in tasks) {
            when {
                task.status == UploadStatus.COMPLETED -> deleteLocalFilesAfterDelay(task, 0L)
                task.uploadType == UploadTaskType.CREATE_CARD_DIALOG &&
                    task.status == UploadStatus.PENDING -> processDiscussUpload(task)
            }
        }
    }

    companion object {
        /** How long the files of a finished task are kept before they are deleted. */
        const val CLEANUP_DELAY_MS: Long = 5_000L
    }
}
