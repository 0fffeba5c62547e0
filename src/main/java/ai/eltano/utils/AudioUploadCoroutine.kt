/*
 * Uploads a card's images and an optional recording, then creates a dialog, reporting progress
 * through three callbacks along the way. It runs as an extension on CardUploadManager and uses its
 * fileUploader, logging and monitorClient. Images always go first. If the recording file exists,
 * is a regular file and is not empty, it asks for an upload URL, uploads the file and passes an
 * AudioInfo to createDialogV2Action; otherwise it creates a text-only dialog with null audio. A
 * result code of 2000 yields SuccessResult, while any other code, a failed audio upload or a
 * thrown exception yields ErrorResult with a localized reason.
 */
package ai.eltano.utils

import ai.eltano.R
import ai.eltano.websocket.model.AudioInfo
import android.content.Context
import app.calendar.MultiActionLambda
import java.io.File
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns Any, either SuccessResult or ErrorResult, so callers must check the type. stageCallback
 * gets a percentage (0, 5, image progress, 65, 70, 90, 100) and a stage label, while callback gets
 * user-facing progress text. updateCallback receives partial UploadJobInfo objects, each holding
 * only the fields known at that point: first the image ids, then the URL and duration, then
 * audioUploaded.
 */
internal suspend fun CardUploadManager.uploadAudioAndCreateDialog(
    callback: (String) -> Unit,
    context: Context,
    stageCallback: (Int, String) -> Unit,
    recordingFile: File?,
    imageUriList: List<File>,
    recordingStartTime: Long,
    userId: String,
    updateCallback: (UploadJobInfo) -> Unit,
    recordingTime: Long,
    source: String,
    title: String,
    description: String,
    createDialogV2Request: MultiActionLambda,
    audioFileName: String,
    audioMimeType: String
): Any {
    // Any Exception thrown by the steps below, including those from the require helpers, is caught
    // and turned into an ErrorResult instead of being propagated.
    return try {
        callback(context.getString(R.string.upload_mgr_progress_preparing_upload))
        stageCallback(0, context.getString(R.string.upload_mgr_stage_init))
        val storedUserId = requireUserId(context)
        checkCookieStorage(storedUserId)
        
        // 验证录音文件存在且有效，支持纯文本卡片（无音频）
        val hasValidAudioFile = recordingFile != null && recordingFile.exists() && recordingFile.isFile && recordingFile.length() > 0

        // This timestamp is the recording start and becomes the
        // AudioInfo start time in UTC.
        val startTime = recordingStartTime
        stageCallback(5, context.getString(R.string.upload_mgr_stage_upload_images))
        callback(context.getString(R.string.upload_mgr_progress_upload_images))
        // Step 1: Upload images first
        val createdImageIds = fileUploader.uploadImages(
            imageUriList, recordingStartTime, context, callback, userId,
            // 图片上传进度回调
            { progress: Int ->
                stageCallback(progress, context.getString(R.string.upload_mgr_stage_upload_images))
            }
        )
        // Sent right after the image upload, before any audio step, so the image ids are reported
        // even if a later step fails.
        updateCallback(UploadJobInfo(uploadedImageIdList = createdImageIds))

        // Step 2: 处理音频上传（如果有音频文件）
        // 计算音频时长（秒），纯文本卡片时设为0.01
        val durationSeconds = if (hasValidAudioFile) {
             // recordingTime is in milliseconds. For example, 800 ms gives 0.8 s, which is raised
             // to the 1.05 floor, while 90000 ms gives 90.0 s.
             max(recordingTime / 1000.0, 1.05) // 避免时长过短，转换为秒，最短为1.05
        } else {
            0.01 // 纯文本卡片，时长设为0.01
        }
        
        // Holds the dialog-creation response from either branch. It may be null, and the success
        // check below treats null as a failure.
        val audioUploadCode = if (!hasValidAudioFile) {
            // 纯文本卡片，无需上传音频，直接创建对话
            stageCallback(90, context.getString(R.string.upload_mgr_stage_create_dialog))
            callback(context.getString(R.string.upload_mgr_progress_create_dialog))
            logInfo("创建对话(纯文本，无音频上传)...")
            // Dialog creation runs on the IO dispatcher. The receiver is passed explicitly because
            // inside withContext, this refers to the CoroutineScope.
            withContext(Dispatchers.IO) {
                createDialogV2Action(
                    this@uploadAudioAndCreateDialog, callback, context,
                    createdImageIds, title, description, null, // audio = null for text-only
                    audioFileName, audioMimeType, userId, createDialogV2Request,
                    stageCallback
                )
            }
        } else {
            // 有音频文件，需要上传音频
            // Step 1: Get upload URL
            stageCallback(65, context.getString(R.string.upload_mgr_stage_get_audio_url))
            callback(context.getString(R.string.upload_mgr_progress_get_audio_url))
            logInfo("获取音频上传链接")
            // Yields a non-null File for the calls below; anything it throws is handled by the
            // catch block.
            val validRecordingFile = requireValidFile(context, recordingFile)
            val uploadAudioResponse = fileUploader.getUploadUrl(
                context, durationSeconds, source, recordingStartTime, userId
            )

            updateCallback(
                UploadJobInfo(
                    uploadAudioId = uploadAudioResponse.audioId,
                    uploadUrl = uploadAudioResponse.url,
                    uploadDuration = durationSeconds,
                )
            )

            // Step 2: Upload audio file
            stageCallback(70, context.getString(R.string.upload_mgr_stage_upload_audio))
            val fileSize = validRecordingFile.length()
            // Converts bytes to mebibytes and formats them with Locale.US, so the decimal
            // separator is always a dot; for example, 3,670,016 bytes shows as 3.50.
            val fileSizeMB = fileSize / (1024.0 * 1024.0)
            val formattedSize = "%.2f".format(Locale.US, fileSizeMB)
            callback(context.getString(R.string.upload_mgr_progress_upload_audio_with_size_format, formattedSize))
            val uploadAudioFileResponse = fileUploader.uploadAudioFile(validRecordingFile, uploadAudioResponse.url, userId, source)
            // A null response or an unsuccessful status returns from the whole function right
            // away, so no dialog is created and audioUploaded is never reported.
            if (uploadAudioFileResponse == null || !uploadAudioFileResponse.isSuccessful()) {
                return ErrorResult(context.getString(R.string.upload_mgr_error_audio_upload_failed))
            }
            updateCallback(UploadJobInfo(audioUploaded = true))

            // Step 3: Create dialog with audio
            stageCallback(90, context.getString(R.string.upload_mgr_stage_create_dialog))
            callback(context.getString(R.string.upload_mgr_progress_create_dialog))
            logInfo("创建对话...")
            val uploadedAudioId = uploadAudioResponse.audioId.toString()
            // The audio URL is read from the request actually sent, taken from the raw response,
            // not from uploadAudioResponse.url.
            val uploadedAudioUrl = uploadAudioFileResponse.raw().request.url.toString()
            // Only the URL, the duration and the UTC-formatted recording start are set; the other
            // arguments are null.
            val createDialogInfo = AudioInfo(
                null,
                uploadedAudioUrl,
                null,
                durationSeconds,
                fileUploader.formatUtcTime(startTime),
                null,
                null
            )
            
            withContext(Dispatchers.IO) {
                createDialogV2Action(
                    this@uploadAudioAndCreateDialog, callback, context,
                    createdImageIds, title, description, createDialogInfo,
                    audioFileName, audioMimeType, userId, createDialogV2Request,
                    stageCallback
                )
            }
        }
        
        // 成功判断（code 2000），支持纯文本卡片
        if (audioUploadCode != null && audioUploadCode.code == 2000) {
            // Only code 2000 counts as success, and the whole response object is passed to
            // SuccessResult as the dialog ids.
            val dialogIds = audioUploadCode
            stageCallback(100, context.getString(R.string.upload_mgr_stage_upload_complete))
            val audioKind = if (hasValidAudioFile) "uploaded" else "text_only"
            // The returned audio description is built locally from a kind of "uploaded" or
            // "text_only", an empty string, the computed duration and the image ids.
            val audioInfo = fileUploader.createAudio(
                audioKind,
                "",
                durationSeconds,
                createdImageIds
            )
            SuccessResult(audioInfo, dialogIds)
        } else {
            // A null response and a missing message both fall back to the localized unknown-error
            // text.
            val baseMsg = audioUploadCode?.msg ?: context.getString(R.string.error_messsage_UNKNOWN)
            ErrorResult(context.getString(R.string.upload_mgr_error_create_dialog_failed_with_reason_format, baseMsg))
        }
    } catch (e: Exception) {
        // Only IllegalStateException gets its own tag; every other Exception is tagged
        // "general_exception".
        val errorType = when (e) {
            is IllegalStateException -> "illegal_state"
            else -> "general_exception"
        }
        
        logError(e, "上传失败")
        // File state is read again at failure time, so has_valid_audio repeats the
        // hasValidAudioFile test, and recording_file_size is -1 when there is no file.
        monitorClient.captureException(e, "upload.orchestrator", mapOf(
            "error_type" to errorType,
            "function" to "createDialog",
            "recording_file_exists" to (recordingFile?.exists() ?: false).toString(),
            "recording_file_size" to (recordingFile?.length() ?: -1).toString(),
            "recording_time" to recordingTime.toString(),
            "recording_start_time" to recordingStartTime.toString(),
            "source" to source,
            "has_valid_audio" to (recordingFile != null && recordingFile.exists() && recordingFile.isFile && recordingFile.length() > 0).toString()
        ))
        
        val reason = e.message ?: context.getString(R.string.error_messsage_UNKNOWN)
        ErrorResult(context.getString(R.string.upload_mgr_error_upload_failed_with_reason_format, reason))
    }
}
