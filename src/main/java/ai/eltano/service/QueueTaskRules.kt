package ai.eltano.service

import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ProcessingScenario
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.UploadErrorType
import ai.eltano.utils.categorizeError
import ai.eltano.websocket.model.CreateCardQueue
import java.io.File

/**
 * True when [path] names a finished recording on disk: the file exists, is not empty and is not a
 * temporary (".tmp") file still being written.
 */
fun isActiveScribeRecordingPath(path: String): Boolean {
    if (path.isBlank() || path.endsWith(".tmp")) return false
    val file = File(path)
    return file.isFile && file.length() > 0L
}

/**
 * A processing task (card creation, transcription or summary) whose audio is on the server but that
 * has no card yet: the coordinator resumes it at card creation once it has waited too long.
 */
val CreateCardQueue.isStuckTask: Boolean
    get() = QueueTaskRules.hasUploadedAudio(this) && cardId.isNullOrBlank()

/**
 * The rules the upload queue applies to its tasks: which display stage a status shows, which
 * scenario a task runs, what counts as progress on the server, and how two copies of one task
 * are merged and compared.
 */
object QueueTaskRules {

    /**
     * The detail-page stage of [status]; null for statuses that have no stage of their own
     * (idle, waiting and failed).
     */
    @JvmStatic
    fun toDisplayStatus(status: UploadStatus): DisplayStatus? = when (status) {
        UploadStatus.PENDING -> DisplayStatus.PENDING
        UploadStatus.DEVICE_SYNCING, UploadStatus.TRANSFORM -> DisplayStatus.TRANSFERRING
        UploadStatus.UPLOADING_IMAGES, UploadStatus.UPLOADING_AUDIO, UploadStatus.CREATING_CARD -> DisplayStatus.UPLOADING
        UploadStatus.ASR_PROCESSING -> DisplayStatus.TRANSCRIBING
        UploadStatus.LLM_PROCESSING -> DisplayStatus.SUMMARIZING
        UploadStatus.COMPLETED -> DisplayStatus.COMPLETED
        else -> null
    }

    /** Recordings made together with the recorder run every stage; the others skip the transfer. */
    @JvmStatic
    fun toProcessingScenario(task: CreateCardQueue): ProcessingScenario = when (task.uploadType) {
        UploadTaskType.CREATE_CARD_TOGETHER -> ProcessingScenario.HARDWARE
        else -> ProcessingScenario.SOFTWARE
    }

    /** The audio reached the server: it was marked uploaded and the server gave it an id. */
    @JvmStatic
    fun hasUploadedAudio(task: CreateCardQueue): Boolean =
        task.audioUploaded == true && (!task.uploadMediaId.isNullOrBlank() || task.uploadAudioId != null)

    /** Any upload result or card id is stored, so retrying must not start from scratch. */
    @JvmStatic
    fun hasRemoteProgress(task: CreateCardQueue): Boolean =
        task.audioUploaded == true ||
            !task.uploadMediaId.isNullOrBlank() ||
            task.uploadAudioId != null ||
            !task.cardId.isNullOrBlank() ||
            !task.uploadedImageIdList.isNullOrEmpty()

    /**
     * A durable recording lives under "/recordings/", is not a temporary file and is not in the
     * record cache.
     */
    @JvmStatic
    fun isDurableRecordingPath(path: String): Boolean =
        path.contains("/recordings/") && !path.endsWith(".tmp") && !path.contains("/cache/record_cache/")

    /**
     * Keeps the sync and upload state of [stored] that [incoming] lacks: the sync progress never
     * goes back, upload results are not lost, and a sync that reached 100 % gets [now] as its
     * completion time if it has none.
     */
    @JvmStatic
    fun mergeSyncState(incoming: CreateCardQueue, stored: CreateCardQueue, now: Long): CreateCardQueue {
        val progress = listOfNotNull(incoming.syncProgress, stored.syncProgress).maxOrNull()
        val completedAt = incoming.syncCompletedAt ?: stored.syncCompletedAt
            ?: if (progress != null && progress >= 1.0f) now else null
        return incoming.copy(
            syncProgress = progress,
            syncCompletedAt = completedAt,
            deviceFileSize = incoming.deviceFileSize ?: stored.deviceFileSize,
            uploadAudioId = incoming.uploadAudioId ?: stored.uploadAudioId,
            uploadUrl = incoming.uploadUrl ?: stored.uploadUrl,
            uploadDuration = incoming.uploadDuration ?: stored.uploadDuration,
            uploadMediaId = incoming.uploadMediaId ?: stored.uploadMediaId,
            audioUploaded = incoming.audioUploaded ?: stored.audioUploaded,
            uploadedImageIdList = incoming.uploadedImageIdList ?: stored.uploadedImageIdList,
            uploadedImageUrlList = incoming.uploadedImageUrlList ?: stored.uploadedImageUrlList,
        )
    }

    /**
     * Why an upload step failed: a missing file is the client's (retrying can't help), network
     * trouble anywhere in the cause chain the network's, anything else (HTTP answers included: a
     * retry asks for a fresh upload link) the server's.
     */
    @JvmStatic
    fun failureReasonOf(error: Throwable): UploadFailureReason = when (categorizeError(error)) {
        UploadErrorType.FILE -> UploadFailureReason.CLIENT
        UploadErrorType.NETWORK -> UploadFailureReason.NETWORK
        else -> UploadFailureReason.SERVER
    }

    /** One "field: old -> new" line for each field that differs; empty when nothing changed. */
    @JvmStatic
    fun describeQueueChanges(old: CreateCardQueue, new: CreateCardQueue): List<String> {
        val changes = ArrayList<String>()
        fun check(name: String, before: Any?, after: Any?) {
            if (before != after) changes.add("$name: $before -> $after")
        }
        check("status", old.status, new.status)
        check("attempts", old.attempts, new.attempts)
        check("recordingFilePath", old.recordingFilePath, new.recordingFilePath)
        check("recordingTime", old.recordingTime, new.recordingTime)
        check("recognitionText.length", old.recognitionText.length, new.recognitionText.length)
        check("capturedImages", old.capturedImagePairs.size, new.capturedImagePairs.size)
        check("flags", old.flagList.size, new.flagList.size)
        check("errorMessage", old.errorMessage, new.errorMessage)
        check("cardId", old.cardId, new.cardId)
        check("lastFailedAt", old.lastFailedAt, new.lastFailedAt)
        check("lastFailureReason", old.lastFailureReason, new.lastFailureReason)
        check("uploadType", old.uploadType, new.uploadType)
        check("deviceFileId", old.deviceFileId, new.deviceFileId)
        check("deviceFileSize", old.deviceFileSize, new.deviceFileSize)
        check("syncProgress", old.syncProgress, new.syncProgress)
        check("syncCompletedAt", old.syncCompletedAt, new.syncCompletedAt)
        check("submissionIntent", old.submissionIntent, new.submissionIntent)
        check("uploadAudioId", old.uploadAudioId, new.uploadAudioId)
        check("uploadUrl", old.uploadUrl, new.uploadUrl)
        check("uploadDuration", old.uploadDuration, new.uploadDuration)
        check("uploadMediaId", old.uploadMediaId, new.uploadMediaId)
        check("audioUploaded", old.audioUploaded, new.audioUploaded)
        check("deferredCleanupTaskIds", old.deferredCleanupTaskIds, new.deferredCleanupTaskIds)
        check("uploadedImageIdList", old.uploadedImageIdList, new.uploadedImageIdList)
        check("uploadedImageUrlList", old.uploadedImageUrlList, new.uploadedImageUrlList)
        return changes
    }
}
