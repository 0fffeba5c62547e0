@file:JvmName("ApkDownload")
package ai.eltano.utils

import java.io.File
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * The app update's APK download (RecordingStateHolder is the download manager ApkUpdateViewModel
 * holds): fetches [url] with the holder's OkHttpClient into cacheDir/apk/[fileName] and publishes
 * the progress, then the local path (or the error) in the holder's state.
 */
suspend fun RecordingStateHolder.download(url: String, fileName: String) {
    mutableState.value = DownloadState2(isDownloading = true)
    try {
        val path = withContext(Dispatchers.IO) {
            val dir = File(context.cacheDir, "apk").apply { mkdirs() }
            val target = File(dir, fileName)
            val partial = File(dir, "$fileName.part")
            scope.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val body = response.body ?: throw IOException("empty response body")
                val total = body.contentLength()
                var done = 0L
                body.byteStream().use { input ->
                    partial.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            ensureActive()
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            val progress = if (total > 0) (done * 100 / total).toInt() else 0
                            mutableState.value =
                                mutableState.value.copy(progress = progress, downloadedBytes = done, totalBytes = total)
                        }
                    }
                }
            }
            if (target.exists()) target.delete()
            if (!partial.renameTo(target)) throw IOException("cannot move ${partial.name} to ${target.name}")
            target.absolutePath
        }
        mutableState.value = mutableState.value.copy(isDownloading = false, progress = 100, localFilePath = path)
    } catch (e: CancellationException) {
        mutableState.value = mutableState.value.copy(isDownloading = false, error = e.message ?: "cancelled")
        throw e
    } catch (e: Exception) {
        mutableState.value = mutableState.value.copy(isDownloading = false, error = e.message ?: e.toString())
    }
}

/**
 * Starts [download] without waiting for it. The state turns to "downloading" before this returns,
 * so a caller that then waits for the first state that is not downloading gets the result.
 */
fun RecordingStateHolder.startDownload(url: String, fileName: String) {
    mutableState.value = DownloadState2(isDownloading = true)
    CoroutineScope(Dispatchers.IO).launch { download(url, fileName) }
}
