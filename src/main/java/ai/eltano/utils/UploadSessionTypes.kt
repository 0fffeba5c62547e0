package ai.eltano.utils

import android.content.Context
import java.io.File

/** One image or video of a card, by the address it was uploaded to. */
data class UrlBean(val url: String)

/** The card that UploadSessionManager.uploadFile created or updated, as handed to its onSuccess. */
data class CardEntry(
    val id: Long,
    val description: String,
    val shareUrl: String,
)

/** Where an uploaded recording went: [path] is the upload link it was sent to. */
data class UploadedAudioFile(val path: String, val audioId: String, val durationSeconds: Double)

/** Outcome of [uploadFiles]. */
sealed class UploadResult {
    data class Success(val audioFileViewsItem: UploadedAudioFile) : UploadResult()
    data class Failure(val error: Throwable) : UploadResult()
}

/**
 * Uploads one recording the way the card pipeline does: asks for a temporary upload link
 * (getUploadUrl, source "app", recorded now) and sends the file to it with retries
 * (uploadAudioFile). Failures come back as [UploadResult.Failure], never thrown, except
 * cancellation.
 */
suspend fun MediaUploader.uploadFiles(context: Context, file: File, durationSeconds: Double): UploadResult {
    return try {
        val link = getUploadUrl(context, durationSeconds, "app", System.currentTimeMillis(), file.name).getOrNull()
            ?: return UploadResult.Failure(IllegalStateException("no upload url"))
        uploadAudioFile(file, link.url, durationSeconds.toString(), link.audioId.toString()).fold(
            onSuccess = { (audioId, duration) -> UploadResult.Success(UploadedAudioFile(link.url, audioId, duration)) },
            onFailure = { UploadResult.Failure(it) }
        )
    } catch (e: java.util.concurrent.CancellationException) {
        throw e
    } catch (e: Exception) {
        UploadResult.Failure(e)
    }
}
