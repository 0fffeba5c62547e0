package ai.eltano.service

import ai.eltano.AppProvider
import ai.eltano.R
import ai.eltano.observability.core.MonitorClient
import ai.eltano.service.model.FlagData
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.BackendEndpoint
import ai.eltano.utils.IoTaskLauncher
import ai.eltano.utils.LanguageManager
import ai.eltano.utils.MediaUploader
import ai.eltano.utils.UploadJobInfo
import ai.eltano.utils.UploadSessionManager
import ai.eltano.utils.UploadState
import ai.eltano.utils.UploadStateHolder
import ai.eltano.utils.newUuidNoDashes
import ai.eltano.websocket.model.AudioInfo
import ai.eltano.websocket.model.CreateCardQueue
import ai.eltano.websocket.model.ImageInfo
import ai.eltano.websocket.model.MarkInfo
import ai.eltano.websocket.model.TextCardResponse
import app.language.getSpeakLanguageCode
import app.network.NetworkMonitor
import app.speech.AudioFormatResolver
import app.trace.TraceRecorder
import app.util.MmkvManager
import java.io.File
import java.io.FileNotFoundException
import java.util.TimeZone
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Progress text of the running upload ([ProgressForwarder]). */
fun UploadStateHolder.updateProgress(text: String) = setProgressText(text)

/** Percent and stage label of the running upload ([UploadStageListener]). */
fun UploadStateHolder.updateProgress(percent: Int, stage: String) = setProgress(percent, stage)

fun UploadStateHolder.setState(state: UploadState) = setUploadState(state)

/**
 * The card pipeline of [MainService]: it uploads each task the upload coordinator claims (its
 * images, its recording, then the card over ws/card/create), keeping what reached the server as
 * checkpoints in the queue, and removes the local files of finished tasks. The on* callbacks are
 * the service's hooks into the queue and its notification; they run on the caller's thread.
 *
 * Each task runs once at a time ([registerKey]).
 */
class CardCreateService(
    val uploadManager: IoTaskLauncher,
    val uploadQueueManager: UploadQueueManager,
    @JvmField val uploadProgressManager: UploadStateHolder,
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

    /** The queue that [CardQueueUpdater] writes the checkpoints and statuses of a task to. */
    val queueRepository: UploadQueueManager get() = uploadQueueManager

    /** The upload session: media uploads ([UploadSessionManager.fileUploader]) and the card sockets. */
    private val session: UploadSessionManager get() = uploadManager.orchestrator

    /**
     * Runs the claimed task [flowId] (the task id [UploadCoordinator.uploadTask] hands on; a flow
     * trace id is looked up as a fallback): a finished task has its local files removed, any other
     * one is uploaded ([processUploadTask]).
     */
    suspend fun getSpeechailAndUpdateList(flowId: String) {
        val task = uploadQueueManager.findTask(flowId) as? CreateCardQueue
            ?: uploadQueueManager.findTaskByFlow(flowId) ?: return
        when (task.status) {
            UploadStatus.COMPLETED -> deleteLocalFilesAfterDelay(task, CLEANUP_DELAY_MS)
            else -> processUploadTask(task)
        }
    }

    /**
     * Uploads one task, once at a time ([registerKey]): a task whose audio reached the server resumes
     * at card creation, the others run the steps of their type. A failure marks the task FAILED
     * ([failTask]) so the coordinator's retry rules apply. Returns true when the card was made.
     */
    suspend fun processUploadTask(queue: CreateCardQueue): Boolean {
        if (!registerKey(queue.id)) return false
        onUploadingChanged(true)
        uploadProgressManager.setState(UploadState.Uploading)
        try {
            val done = when {
                queue.uploadType != UploadTaskType.CREATE_CARD_DIALOG && queue.status == UploadStatus.CREATING_CARD && QueueTaskRules.hasUploadedAudio(queue) -> recoverRecordingAsr(queue)
                queue.uploadType == UploadTaskType.CREATE_CARD_DIALOG -> processDiscussUpload(queue)
                queue.uploadType == UploadTaskType.CREATE_CARD_TEXT -> processTextUpload(queue)
                queue.uploadType == UploadTaskType.CREATE_CARD_IMAGE -> processImageUpload(queue)
                else -> processCreateCardTogether(queue)
            }
            if (done) {
                // The card owns the uploaded audio now: a later cancel must not delete it (UploadViewModel).
                MmkvManager.getStore("upload_jobs").removeValuesForKeys(UPLOAD_JOB_KEYS.map { "upload_job_${queue.id}_$it" }.toTypedArray())
                uploadQueueManager.requestRefresh()
                deleteLocalFilesAfterDelay(current(queue), CLEANUP_DELAY_MS)
            }
            return done
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            monitorClient.captureException(e, "upload.pipeline", mapOf("task_id" to queue.id, "flow_trace_id" to queue.flowTraceId))
            uploadQueueManager.failTask(queue.id, e)
            uploadProgressManager.setState(UploadState.Error)
            uploadProgressManager.updateProgress(e.message.orEmpty())
            return false
        } finally {
            releaseKey(queue.id)
            onUploadingChanged(false)
        }
    }

    /** A recording card (with the recorder or the phone): its images, its audio, then the card. */
    suspend fun processCreateCardTogether(queue: CreateCardQueue): Boolean {
        uploadImagesOf(queue)
        uploadAudioOf(current(queue))
        return recoverRecordingAsr(current(queue))
    }

    /** A text card: the recognized text becomes a card through the card socket. */
    suspend fun processTextUpload(queue: CreateCardQueue): Boolean {
        CardQueueUpdater(0, this, queue).invoke(UploadStatus.CREATING_CARD)
        val response = session.cardRepository.createTextCard(queue.recognitionText, queue.flowTraceId).getOrThrow() as? TextCardResponse
        val cardId = response?.data?.cardInfoList?.firstOrNull()?.id?.toString()
        uploadQueueManager.updateTask(current(queue).copy(status = UploadStatus.COMPLETED, cardId = cardId))
        reportSuccess()
        return true
    }

    /** An image card: its images, then the card without audio. */
    suspend fun processImageUpload(queue: CreateCardQueue): Boolean {
        uploadImagesOf(queue)
        return recoverRecordingAsr(current(queue))
    }

    /**
     * Creates the card of [queue] from what is on the server (ws/card/create with the uploaded
     * audio and images), reporting the socket's ASR / LLM stages as the task's status. A task whose
     * recording was uploaded earlier resumes here without uploading again.
     */
    suspend fun recoverRecordingAsr(queue: CreateCardQueue): Boolean {
        CardQueueUpdater(3, this, queue).invoke(UploadStatus.CREATING_CARD)
        val sessionId = UploadSessionManager.getSessionId(session, session.requireUserId(AppProvider.appContext))
            ?: throw IllegalStateException("no session id")
        val response = session.cardRepository.createCardSocket(
            baseUrl = BackendEndpoint.getBaseUrl(),
            sessionId = sessionId,
            mediaId = queue.uploadMediaId ?: queue.id,
            timeZone = TimeZone.getDefault().id,
            language = getSpeakLanguageCode(),
            traceId = queue.flowTraceId,
            audioId = queue.uploadAudioId,
            createCardType = queue.uploadType.type,
            imageInfoList = queue.uploadedImageIdList.orEmpty().map { ImageInfo(it) },
            markInfoList = queue.flagList.map { markOf(it) },
            location = null,
            duration = queue.uploadDuration ?: (queue.recordingTime / 1000.0),
            // Goes out as the finish message's "text" (CardCreateRequest): the recording's transcript.
            deviceId = queue.recognitionText,
            onProgress = { state ->
                when {
                    state.contains("asr_processing") -> CardQueueUpdater(4, this, queue).invoke(UploadStatus.ASR_PROCESSING)
                    state.contains("llm_processing") -> CardQueueUpdater(6, this, queue).invoke(UploadStatus.LLM_PROCESSING)
                }
            },
        )
        if (response == null || response.code != 2000) {
            throw IllegalStateException("card create failed: ${response?.message ?: response?.msg ?: "no response"}")
        }
        val cardId = response.data?.cardInfoList?.firstOrNull()?.id?.toString()
        uploadQueueManager.updateTask(current(queue).copy(status = UploadStatus.COMPLETED, cardId = cardId))
        reportSuccess()
        return true
    }

    /**
     * A discussion entry: its images and recording, then the dialog (ws/v2/dialog) with the text.
     */
    suspend fun processDiscussUpload(queue: CreateCardQueue): Boolean {
        val uploadStart = System.currentTimeMillis()
        uploadImagesOf(queue)
        if (!queue.recordingFilePath.isNullOrBlank()) uploadAudioOf(current(queue))
        val task = current(queue)
        CardQueueUpdater(7, this, task).invoke(UploadStatus.CREATING_CARD)
        val sessionId = UploadSessionManager.getSessionId(session, session.requireUserId(AppProvider.appContext))
            ?: throw IllegalStateException("no session id")
        val audio = task.uploadUrl?.takeIf { task.audioUploaded == true }?.let {
            AudioInfo(id = task.uploadAudioId, url = it, duration = task.uploadDuration, recordTime = MediaUploader.formatUtcTime(task.recordingStartTime.takeIf { it > 0L } ?: uploadStart))
        }
        val response = session.cardRepository.createDialog(
            BackendEndpoint.getBaseUrl(), sessionId, newUuidNoDashes(), task.uploadMediaId ?: task.id,
            TimeZone.getDefault().id, getSpeakLanguageCode(), task.cardId, task.flowTraceId, task.recognitionText,
            audio, task.uploadedImageIdList?.map { ImageInfo(it) }, task.snapshotId, task.threadId, null,
        ) { answer -> answer?.data?.let { uploadProgressManager.updateDiscussDataByEntryId(task.dialogEntryId, it) } }
        if (response == null || response.code != 2000) {
            throw IllegalStateException("dialog create failed: ${response?.msg ?: "no response"}")
        }
        uploadQueueManager.updateTask(current(task).copy(status = UploadStatus.COMPLETED))
        reportSuccess()
        return true
    }

    /** Localized text of a string resource, in the app's chosen language. */
    @JvmField val stringResolver: (Int) -> String = { LanguageManager.wrapContext(AppProvider.appContext).getString(it) }

    /** The card was made: state, progress text and notification say so. */
    private fun reportSuccess() {
        val text = stringResolver(R.string.upload_msg_card_created_success)
        uploadProgressManager.setState(UploadState.Success)
        uploadProgressManager.updateProgress(text)
        uploadProgressManager.updateProgress(100, text)
        onShowNotification(text)
    }

    /** The stored copy of [queue] (it holds the latest checkpoints), or [queue] itself. */
    private fun current(queue: CreateCardQueue): CreateCardQueue =
        uploadQueueManager.findTask(queue.id) as? CreateCardQueue ?: queue

    /** Uploads the images of [queue] once; their ids are kept as a checkpoint. */
    private suspend fun uploadImagesOf(queue: CreateCardQueue) {
        if (queue.capturedImagePairs.isEmpty() || queue.uploadedImageIdList != null) return
        CardQueueUpdater(0, this, queue).invoke(UploadStatus.UPLOADING_IMAGES)
        val ids = session.fileUploader.uploadImages(
            queue.capturedImagePairs, queue.recordingStartTime, AppProvider.appContext,
            { text -> uploadProgressManager.updateProgress(text) }, queue.flowTraceId, null,
        )
        if (ids.isEmpty()) throw IllegalStateException("no image uploaded")
        CardQueueUpdater(1, this, queue).invoke(UploadJobInfo(uploadedImageIdList = ids))
    }

    /**
     * Uploads the recording of [queue] once: the upload address and the uploaded media id are kept
     * as checkpoints, so a retry after the upload goes straight to the card.
     */
    private suspend fun uploadAudioOf(queue: CreateCardQueue) {
        if (QueueTaskRules.hasUploadedAudio(queue)) return
        val path = queue.recordingFilePath?.takeIf { it.isNotBlank() } ?: return
        val file = File(path)
        if (!file.isFile || file.length() <= 0L) throw FileNotFoundException("recording missing: ${file.name}")
        CardQueueUpdater(0, this, queue).invoke(UploadStatus.UPLOADING_AUDIO)
        val duration = maxOf(queue.recordingTime / 1000.0, 1.05)
        val link = session.fileUploader.getUploadUrl(AppProvider.appContext, duration, queue.source, queue.recordingStartTime, queue.flowTraceId)
            .getOrNull() ?: throw IllegalStateException("no upload url")
        CardQueueUpdater(2, this, queue).invoke(UploadJobInfo(uploadAudioId = link.audioId, uploadUrl = link.url, uploadDuration = duration))
        // Read by UploadViewModel.cancelUploadTask, which deletes the server's audio of a cancelled task.
        MmkvManager.getStore("upload_jobs").encode("upload_job_${queue.id}_audio_id", link.audioId)
        val (mediaId, uploaded) = session.fileUploader.uploadAudioFile(file, link.url, duration.toString(), queue.id).getOrThrow()
        CardQueueUpdater(5, this, queue).invoke(UploadJobInfo(uploadMediaId = mediaId, uploadDuration = uploaded, audioUploaded = true))
    }

    /** A flag of the recording as the card socket's mark (seconds): a point, or a range. */
    private fun markOf(flag: FlagData): MarkInfo =
        if (flag.start == flag.end) MarkInfo(type = "point", timestamp = flag.start / 1000.0)
        else MarkInfo(type = "range", timestampStart = flag.start / 1000.0, timestampEnd = flag.end / 1000.0)

    /**
     * Waits [delayMs], then deletes the recording and image files of [queue] if the task is
     * still finished. Returns the number of files deleted.
     */
    suspend fun deleteLocalFilesAfterDelay(queue: CreateCardQueue, delayMs: Long): Int {
        if (delayMs > 0) delay(delayMs)
        val current = uploadQueueManager.findTask(queue.id) as? CreateCardQueue ?: queue
        if (current.status != UploadStatus.COMPLETED) return 0
        // A durable recording (under /recordings/) stays for playback; cached copies go.
        val recording = current.recordingFilePath?.takeUnless { QueueTaskRules.isDurableRecordingPath(it) }
        val paths = listOfNotNull(recording) + current.capturedImagePairs.map { it.uri }
        var deleted = 0
        for (path in paths) {
            val file = File(path)
            if (file.isFile && file.delete()) deleted++
        }
        releaseKey(current.id)
        return deleted
    }

    /**
     * After a restart: finished tasks get their local files removed (the coordinator picks up the
     * unfinished ones).
     */
    suspend fun restoreUploadForRecovery() {
        uploadQueueManager.queueFlow.value.filterIsInstance<CreateCardQueue>()
            .filter { it.status == UploadStatus.COMPLETED }
            .forEach { deleteLocalFilesAfterDelay(it, 0L) }
    }

    companion object {
        /** How long the files of a finished task are kept before they are deleted. */
        const val CLEANUP_DELAY_MS: Long = 5_000L

        /** The checkpoint keys `upload_job_<task id>_<name>` of store "upload_jobs" that cancel and retry clear. */
        private val UPLOAD_JOB_KEYS = listOf("image_ids", "audio_id", "upload_url", "audio_duration", "audio_uploaded", "media_id")
    }
}
