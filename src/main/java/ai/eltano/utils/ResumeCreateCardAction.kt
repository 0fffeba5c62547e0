/*
 * Resumes card creation for an existing uploadId by passing the stored card fields to
 * UploadSessionManager.uploadFile, after reporting the 90% resuming stage and the CREATING_CARD
 * status. The result is typed Any: a SuccessResult holding the response when its code is 2000,
 * otherwise an ErrorResult carrying a message.
 */
package ai.eltano.utils

import ai.eltano.R
import ai.eltano.service.model.UploadStatus
import ai.eltano.websocket.model.ImageInfo
import android.content.Context
import timber.log.Timber

internal class ResumeCreateCardAction(
    private val manager: UploadSessionManager,
    private val context: Context,
    private val uploadId: String,
    private val cardType: Int,
    private val imageInfos: List<ImageInfo>,
    private val extraInfos: List<ExtraInfo>,
    private val durationSec: Double,
    private val durationMs: Long,
    private val title: String,
    private val content: String,
    private val caption: String,
    private val progressCallback: (String) -> Unit,
    private val statusCallback: (UploadStatus) -> Unit,
    private val progressReporter: (Int, String) -> Unit,
) {
    suspend fun execute(): Any {
        return try {
            progressReporter(90, context.getString(R.string.upload_mgr_stage_resuming))
            progressCallback(context.getString(R.string.upload_mgr_progress_resuming))
            statusCallback(UploadStatus.CREATING_CARD)

            // The same callbacks are handed to uploadFile, so any progress and status it reports
            // reach the caller directly.
            val response = manager.uploadFile(
                context = context,
                uploadId = uploadId,
                type = cardType,
                imageInfos = imageInfos,
                extraInfos = extraInfos,
                duration = durationSec,
                title = title,
                content = content,
                progressCallback = progressCallback,
                progressReporter = progressReporter,
                statusCallback = statusCallback,
                caption = caption
            )

            if (response != null && response.code == 2000) {
                progressReporter(100, context.getString(R.string.upload_mgr_done))
                SuccessResult(message = null, response = response)
            } else {
                // The error text prefers response.message, then msg, then the localized
                // unknown-error string, which is also what a null response yields.
                ErrorResult(response?.message ?: response?.msg ?: context.getString(R.string.error_messsage_UNKNOWN))
            }
        } catch (e: Exception) {
            Timber.e(e, "resumeCreateCardSocket failed")
            // Exceptions never escape; their message, or the unknown-error text, is embedded in
            // the resume-failed format string.
            ErrorResult(
                context.getString(
                    R.string.upload_mgr_error_resume_failed_with_reason_format,
                    e.message ?: context.getString(R.string.error_messsage_UNKNOWN)
                )
            )
        }
    }
}
