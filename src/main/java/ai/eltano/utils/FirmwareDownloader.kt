/*
 * Downloads a firmware file on an IO coroutine and publishes its progress, result path or error
 * message through one state flow. startDownload cancels any running job and resets the state. The
 * job then checks itself against downloadJob, so only the current download writes its final state
 * or clears the field. cancelDownload clears downloadJob before the job's catch block runs, so the
 * cancelled job stays silent and cancelDownload writes the error itself.
 */
package ai.eltano.utils

import ai.eltano.R
import android.content.Context
import firmware.FirmwareRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import state.SharedState
import java.util.concurrent.CancellationException

class FirmwareDownloader(private val context: Context, private val repository: FirmwareRepository) {
    private val _state = MutableStateFlow(DownloadState2())
    val state: StateFlow<DownloadState2> = _state.asStateFlow()

    @Volatile private var downloadJob: Job? = null

    private fun getString(resId: Int, vararg args: Any): String = LanguageManager.getString2(context, resId, *args)

    /** 在 IO 协程中下载固件，进度通过 state flow 暴露 */
    fun startDownload(downloadUrl: String, fileName: String) {
        downloadJob?.cancel()
        // A fresh state drops the progress, path and error left by any earlier run.
        _state.value = DownloadState2(isDownloading = true)
        downloadJob = CoroutineScope(Dispatchers.IO).launch {
            // Kept for identity checks against downloadJob and to ignore progress callbacks once
            // the job is cancelled.
            val job = coroutineContext[Job]!!
            try {
                val result = repository.downloadFirmwareToInternal(context, downloadUrl, fileName) { progress, downloadedBytes, totalBytes ->
                    if (job.isActive) {
                        _state.value = _state.value.copy(progress = progress, downloadedBytes = downloadedBytes, totalBytes = totalBytes)
                    }
                }
                if (result.isSuccess) {
                    _state.value = _state.value.copy(isDownloading = false, progress = 100, localFilePath = result.getOrThrow())
                } else {
                    val err = result.exceptionOrNull()
                    // A failure without a message falls back to the localized download-failed
                    // text, with the unknown-error text as its argument.
                    val msg = err?.message ?: getString(R.string.case_ota_download_failed, getString(R.string.unknown_error))
                    _state.value = _state.value.copy(isDownloading = false, error = msg)
                }
            } catch (e: CancellationException) {
                // A job that was replaced by a newer startDownload, or cleared by cancelDownload,
                // leaves the state alone.
                if (downloadJob === job) {
                    _state.value = _state.value.copy(isDownloading = false, error = e.message ?: getString(R.string.firmware_download_cancelled))
                }
            } finally {
                if (downloadJob === job) downloadJob = null
            }
        }
    }

    /** 取消正在进行的下载（例如 BLE 断开时），并更新 state */
    fun cancelDownload() {
        downloadJob?.cancel(CancellationException("ble_disconnect"))
        downloadJob = null
        if (_state.value.isDownloading) {
            _state.value = _state.value.copy(isDownloading = false, error = "ble_disconnect")
        }
        SharedState.DEFAULT_KEY.info("固件下载已取消: ble_disconnect")
    }
}
