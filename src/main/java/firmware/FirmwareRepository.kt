package firmware

import android.content.Context
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads firmware images into the app's internal storage (filesDir/firmware) for
 * FirmwareDownloader.
 */
class FirmwareRepository(private val client: OkHttpClient) {

    /**
     * Downloads [url] to filesDir/firmware/[fileName] and returns the file's absolute path.
     * [onProgress] gets the percentage (0..100, or 0 while the length is unknown), the bytes
     * written so far and the total length (-1 when the server sends none). The bytes go to a
     * ".part" file that replaces the target only once complete. Cancellation is rethrown; any
     * other failure is returned as a failed Result.
     */
    suspend fun downloadFirmwareToInternal(
        context: Context,
        url: String,
        fileName: String,
        onProgress: (Int, Long, Long) -> Unit
    ): Result<String> = withContext(Dispatchers.IO) {
        val dir = File(context.filesDir, "firmware")
        val target = File(dir, File(fileName).name)
        val part = File(dir, target.name + ".part")
        try {
            if (!dir.exists() && !dir.mkdirs()) throw IOException("cannot create ${dir.absolutePath}")
            client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for firmware download")
                val body = response.body ?: throw IOException("empty firmware download body")
                val total = body.contentLength()
                var written = 0L
                var lastPercent = -1
                body.byteStream().use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8 * 1024)
                        while (true) {
                            coroutineContext.ensureActive()
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            written += n
                            val percent = if (total > 0) (written * 100 / total).toInt() else 0
                            if (percent != lastPercent) {
                                lastPercent = percent
                                onProgress(percent, written, total)
                            }
                        }
                    }
                }
                if (total > 0 && written != total) throw IOException("firmware download incomplete: $written of $total bytes")
            }
            if (target.exists()) target.delete()
            if (!part.renameTo(target)) throw IOException("cannot move firmware to ${target.absolutePath}")
            Result.success(target.absolutePath)
        } catch (e: kotlinx.coroutines.CancellationException) {
            part.delete()
            throw e
        } catch (e: Exception) {
            part.delete()
            Result.failure(e)
        }
    }
}
