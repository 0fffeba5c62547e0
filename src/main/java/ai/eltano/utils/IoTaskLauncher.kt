package ai.eltano.utils

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the card tasks of [UploadSessionManager] on [Dispatchers.IO].
 */
class IoTaskLauncher(
    private val orchestrator: UploadSessionManager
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
    ) = withContext(
        Dispatchers.IO,
        CardUploadJob(
            onStatusUpdate,
            context,
            onProgress,
            orchestrator,
            title,
            onError,
            imageInfos,
            onCompleted,
            audioDurationMs,
            taskId,
            audioFile,
            extraInfos,
            audioPath,
            null,
            timestamp,
            "app"
        )
    )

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
    ) = withContext(
        Dispatchers.IO,
        ResumeCreateCardAction(
            onProgress,
            context,
            onStatusUpdate,
            onError,
            orchestrator,
            cardId,
            uploadStatus,
            imageInfos,
            extraInfos,
            timestamp,
            duration,
            title,
            caption,
            taskId
        )
    )
}
