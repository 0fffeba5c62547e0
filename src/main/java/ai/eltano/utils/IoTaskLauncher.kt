package ai.eltano.utils

import ai.eltano.server.model.request.TextInfoReq
import ai.eltano.server.model.request.UpdateCardReq
import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the card tasks of [UploadSessionManager] on [Dispatchers.IO].
 */
class IoTaskLauncher(
    val orchestrator: UploadSessionManager
) {
    /**
     * Arguments are passed in CardUploadJob's own constructor order, not this method's parameter
     * order. Several callbacks share the (String) -> Unit type, so a swap still compiles. The job
     * runs on Dispatchers.IO, and the caller suspends until it returns.
     */
    suspend fun launchCardUploadTask(
        title: String,
        context: Context,
        timestamp: Long,
        audioDurationMs: Long,
        imageInfos: List<File>,
        extraInfos: List<File>?,
        audioPath: String?,
        audioFile: File?,
        onStatusUpdate: (String) -> Unit,
        onProgress: (Int, Int) -> Unit,
        onError: (String) -> Unit,
        onCompleted: (String) -> Unit,
        taskId: String
    ) = withContext(Dispatchers.IO) {
        // CardUploadJob's work: the recording goes through UploadSessionManager.uploadFile, the
        // images and extra files ride along as its image and video lists.
        onProgress(0, 100)
        orchestrator.uploadFile(
            context = context,
            wavPath = audioPath ?: audioFile?.absolutePath.orEmpty(),
            imgs = imageInfos.map { UrlBean(it.absolutePath) },
            videos = extraInfos.orEmpty().map { UrlBean(it.absolutePath) },
            audioDuration = audioDurationMs / 1000.0,
            title = title,
            onStep = onStatusUpdate,
            onError = { msg, _ -> onError(msg) },
            onSuccess = { card ->
                onProgress(100, 100)
                onCompleted(card.id.toString())
            }
        )
    }

    /**
     * The same ordering rule applies here. ResumeCreateCardAction takes onProgress first, and its
     * (String) -> Unit callbacks are easy to swap unnoticed.
     */
    suspend fun launchResumeCreateTask(
        context: Context,
        cardId: String,
        uploadStatus: Int,
        imageInfos: List<File>,
        extraInfos: List<File>?,
        timestamp: Long,
        duration: Double,
        title: String,
        caption: String,
        onStatusUpdate: (String) -> Unit,
        onProgress: (Int, Int) -> Unit,
        onError: (String) -> Unit,
        taskId: String
    ) = withContext(Dispatchers.IO) {
        // The card exists already: its title and caption are written back with the given upload
        // status; a failure goes to onError.
        onStatusUpdate(title)
        orchestrator.cardRepository.updateCardReq(
            cardId.toInt(),
            UpdateCardReq(textInfo = TextInfoReq(title = title, summary = caption), status = uploadStatus)
        ).fold(
            onSuccess = { onProgress(100, 100) },
            onFailure = { onError(it.message.orEmpty()) }
        )
    }
}
