/*
 * Exports a detail card's audio to the public Downloads folder and reports the outcome through the
 * view model's shared uiStateFlow. exportAudio runs fetchFile, which builds an
 * ExportAudioToFileLambda that picks a free file name and hands the source and target to the view
 * model's download function. The export dialog and progress are cleared first, then either the
 * Downloads folder is opened with a success message or an error string is set. Cancellation and
 * other exceptions also clear that state, and only the other exceptions are reported to the
 * monitor client.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private val logger get() = timber.log.Timber.Forest

/** The export's failure report (app.monitoring.reportException under this file's argument names). */
private fun reportException(logKey: String, logType: String, client: ai.eltano.observability.core.MonitorClient, exception: Throwable, location: String) =
    app.monitoring.reportException(logKey, logType, client, exception, location)

class ExportAudioLambda(
    private val viewModel: DetailViewModel,
    private val sourcePath: String?
) {

    suspend fun exportAudio() {
        try {
            val localFile = withContext(Dispatchers.IO) {
                fetchFile()
            }

            // 清除状态
            viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                showExportAudioDialog = false,
                exportAudioProgress = 0
            )

            // A null result and a file that does not exist both give the not-found error, while an
            // existing but empty file gives the separate download-fail message.
            if (localFile != null && localFile.exists()) {
                // 验证文件内容
                val fileSize = localFile.length()
                logger.i("File verification before opening file manager:")
                logger.i("  File exists: ${localFile.exists()}")
                logger.i("  File size: $fileSize bytes")
                logger.i("  File path: ${localFile.absolutePath}")

                if (fileSize > 0) {
                    // 自动跳转到下载文件夹
                    viewModel.openDownloadsFolder(localFile)

                    // 显示成功提示
                    viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                        message = viewModel.appContext.getString(R.string.exported_audio_toast)
                    )

                    logger.i("Audio exported successfully: ${localFile.absolutePath}")
                } else {
                    // 文件大小为0
                    viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                        error = viewModel.appContext.getString(R.string.export_audio_download_fail)
                    )
                    logger.e("Downloaded file size is 0: ${localFile.absolutePath}")
                }
            } else {
                // localFile为null或文件不存在
                viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                    error = viewModel.appContext.getString(
                        R.string.export_audio_download_failed_not_found
                    )
                )
                logger.e("exportAudio failed: localFile is null or not exists, localFile=$localFile")
            }
        } catch (e: CancellationException) {
            // 任务被取消，清除状态
            viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                showExportAudioDialog = false,
                exportAudioProgress = 0
            )
            // Coroutine cancellation lands here because kotlinx's CancellationException is this
            // same class, so exportAudio returns normally after clearing the dialog. This catch
            // must stay before the Exception one, or cancellation would be reported as a failure.
            logger.i("Export audio cancelled by user")
        } catch (e: Exception) {
            // 其他错误，清除状态
            logger.e("Failed to export audio", e)
            // Only non-cancellation failures reach the monitor client, always under the fixed keys
            // "action", "export_audio" and "card.detail".
            reportException(
                logKey = "action",
                logType = "export_audio",
                client = viewModel.monitorClient,
                exception = e,
                location = "card.detail"
            )

            val errorMsg = viewModel.appContext.getString(R.string.export_audio_download_fail)
            viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                showExportAudioDialog = false,
                exportAudioProgress = 0,
                error = errorMsg
            )
        }
    }

    suspend fun fetchFile(): File? {
        return withContext(Dispatchers.IO) {
            // The download step is the view model's downloadYtAudio, passed as a function
            // reference so the file-naming logic does not call the view model's download directly.
            val exportAudioToFile = ExportAudioToFileLambda(
                viewModel,
                sourcePath,
                viewModel::downloadYtAudio
            )
            exportAudioToFile()
        }
    }

}

/**
 * Fetches the card's recording for the export (ExportAudioLambda.fetchFile): [sourcePath] is downloaded by [download]
 * into the public Downloads folder under the card's title (the downloads folder is then opened on it); null without a
 * source or when the download gives no file.
 */
class ExportAudioToFileLambda(
    private val viewModel: DetailViewModel,
    private val sourcePath: String?,
    private val download: suspend (String, File) -> File?,
) {
    suspend operator fun invoke(): File? {
        // A null or blank source returns null before the file system is touched, which exportAudio
        // turns into the not-found error.
        val url = sourcePath?.takeIf { it.isNotBlank() } ?: return null
        val card = viewModel.uiStateFlow.value.cardItem
        // With a blank title and card id 42 the base is "audio_42"; with no card at all, the
        // current time in milliseconds replaces the id.
        val base = card?.title?.takeIf { it.isNotBlank() } ?: "audio_${card?.id ?: System.currentTimeMillis()}"
        // Characters that file systems refuse become "_"; the extension follows the source (m4a when it has none).
        val name = base.replace(Regex("[\\\\/:*?\"<>|]"), "_").take(80)
        // For "media/song.mp3?sig=1" the query is dropped, leaving "song.mp3" and extension "mp3".
        // A last segment "track" has no dot, gives "", fails the 1..4 length check and falls back
        // to "m4a".
        val extension = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "").takeIf { it.length in 1..4 } ?: "m4a"
        val directory = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS)
        var target = File(directory, "$name.$extension")
        var index = 1
        // If "Talk.m4a" exists the loop tries "Talk (1).m4a", then "Talk (2).m4a", until a name is
        // free.
        while (target.exists()) {
            target = File(directory, "$name ($index).$extension")
            index++
        }
        // The result is whatever download returns, null included, so callers see the downloaded
        // file rather than necessarily the target.
        return download(url, target)
    }
}
