/*
 * Installs a speech-model archive in three steps: download it into filesDir/asr_models/_archives,
 * extract it into a temporary directory from the owner, then replace modelDir with the extracted
 * content. The owner does the downloading, extraction, temp-path choice and .onnx check. Each step
 * reports failure as a Result: TranscriptionException passes through, other errors become
 * DownloadFailed or ExtractionFailed, and CancellationException is always rethrown. Progress goes
 * to onProgress, with download statuses from downloadToFile and EXTRACTING during extraction.
 */
package app.asr

import ai.eltano.asr.local.LocalAsrDownloadStatus
import java.io.File
import java.util.concurrent.CancellationException

class ModelArchiveInstaller(
    private val owner: AsrModelManager,
    private val archiveName: String,
    private val modelDir: File,
    private val isZip: Boolean,
    private val modelUrl: String,
    private val onProgress: ((LocalAsrDownloadStatus, Float) -> Unit)?,
) {
    /**
     * The path is chosen only by isZip; the extension of archiveName is never checked.
     */
    suspend fun install(): Result<Unit> {
        return if (isZip) installZip() else installTarBz2()
    }

    private suspend fun installTarBz2(): Result<Unit> {
        val archivesDir = File(owner.context.filesDir, "asr_models/_archives")
        val archiveFile = File(archivesDir, archiveName)

        // Download to _archives/ — already exists? Reuses previous download and skips re-fetch.
        try {
            archivesDir.mkdirs()
            // A zero-length file is treated as absent and downloaded again; any other existing
            // file is reused without a fetch.
            if (!archiveFile.exists() || archiveFile.length() == 0L) {
                ts.c_2.a.b("Downloading ASR model archive: $modelUrl -> ${archiveFile.absolutePath}")
                owner.downloadToFile(archiveFile, modelUrl) { status, fraction -> onProgress?.invoke(status, fraction) }
            }
        } catch (e: CancellationException) {
            // Rethrowing instead of wrapping lets coroutine cancellation propagate rather than
            // turn into a Result failure.
            throw e
        } catch (e: Exception) {
            // TranscriptionException subtypes pass through unchanged; any other error is wrapped
            // in DownloadFailed.
            return Result.failure(if (e is TranscriptionException) e else DownloadFailed(e))
        }

        // Extract to temp then swap — in-use model dir survives if extraction fails
        val tempDir: File
        try {
            tempDir = owner.tempFileFor(modelDir)
            // Leftovers from an earlier run are cleared, so extraction starts in an empty
            // directory.
            if (tempDir.exists()) tempDir.deleteRecursively()
            tempDir.mkdirs()
            try {
                val statusCb: (Float) -> Unit = { fraction ->
                    onProgress?.invoke(LocalAsrDownloadStatus.EXTRACTING, fraction)
                }
                owner.extractTarBz2(archiveFile, tempDir, statusCb)
            } catch (e: CancellationException) {
                tempDir.deleteRecursively()
                throw e
            } catch (e: Exception) {
                tempDir.deleteRecursively()
                // The archive is deleted so the next install downloads it again, and modelDir has
                // not been touched yet.
                archiveFile.delete()
                return Result.failure(ExtractionFailed(e))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Catches errors from the temp-directory setup around extraction, which are reported
            // as DownloadFailed.
            return Result.failure(if (e is TranscriptionException) e else DownloadFailed(e))
        }

        // Swap exposes modelDir only when fully extracted and has .onnx
        try {
            // The old model is deleted before the copy, so a failure from here on leaves no
            // previous model in modelDir.
            if (modelDir.exists()) modelDir.deleteRecursively()
            modelDir.mkdirs()
            owner.unwrapSingleDirectory(tempDir).copyRecursively(modelDir)
            tempDir.deleteRecursively()
            // If no .onnx model is found, modelDir is removed and ExtractionFailed is returned; on
            // this path the archive is kept.
            if (!owner.hasOnnxModel(modelDir)) {
                ts.c_2.a.c("modelDir incomplete after extraction (tar.bz2): ${modelDir.absolutePath}")
                modelDir.deleteRecursively()
                return Result.failure(
                    ExtractionFailed(IllegalStateException("modelDir missing .onnx after extraction"))
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.failure(
                if (e is TranscriptionException) e else DownloadFailed(e)
            )
        }

        // On this path the archive stays in _archives after success, so a later install reuses it
        // without downloading.
        return Result.success(Unit)
    }

    private suspend fun installZip(): Result<Unit> {
        val archivesDir = File(owner.context.filesDir, "asr_models/_archives")
        val zipFile = File(archivesDir, archiveName)

        // Download to _archives/
        try {
            archivesDir.mkdirs()
            // As in the tar.bz2 path, only a missing or empty zip triggers a download.
            if (!zipFile.exists() || zipFile.length() == 0L) {
                ts.c_2.a.b("Downloading ASR model zip: $modelUrl -> ${zipFile.absolutePath}")
                owner.downloadToFile(zipFile, modelUrl) { status, fraction -> onProgress?.invoke(status, fraction) }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.failure(if (e is TranscriptionException) e else DownloadFailed(e))
        }

        val tempDir: File
        try {
            tempDir = owner.tempFileFor(modelDir)
            if (tempDir.exists()) tempDir.deleteRecursively()
            tempDir.mkdirs()
            try {
                val statusCb: (Float) -> Unit = { fraction ->
                    onProgress?.invoke(LocalAsrDownloadStatus.EXTRACTING, fraction)
                }
                owner.extractZip(zipFile, tempDir, statusCb)
            } catch (e: CancellationException) {
                tempDir.deleteRecursively()
                throw e
            } catch (e: Exception) {
                // Corrupt zip — delete it and retry from scratch
                ts.c_2.a.k(e, "Zip extraction failed, deleting corrupt archive and retrying")
                // A single retry follows: the archive is deleted, the temp directory is reset,
                // then the zip is downloaded and extracted again.
                zipFile.delete()
                tempDir.deleteRecursively()
                tempDir.mkdirs()
                try {
                    // This download is unconditional, because the corrupt file was just deleted.
                    owner.downloadToFile(zipFile, modelUrl) { status, fraction -> onProgress?.invoke(status, fraction) }
                    val retryCb: (Float) -> Unit = { fraction ->
                        onProgress?.invoke(LocalAsrDownloadStatus.EXTRACTING, fraction)
                    }
                    owner.extractZip(zipFile, tempDir, retryCb)
                } catch (e2: CancellationException) {
                    tempDir.deleteRecursively()
                    // On cancellation during the retry, a modelDir without .onnx is also removed,
                    // while a complete existing model is kept.
                    if (modelDir.exists() && !owner.hasOnnxModel(modelDir)) modelDir.deleteRecursively()
                    throw e2
                } catch (e2: Exception) {
                    tempDir.deleteRecursively()
                    // Any retry failure, including a failed download, is reported as
                    // ExtractionFailed, and the newly fetched zip is kept.
                    return Result.failure(ExtractionFailed(e2))
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.failure(if (e is TranscriptionException) e else DownloadFailed(e))
        }

        // Swap expose + .onnx guard + delete archive on success
        try {
            if (modelDir.exists()) modelDir.deleteRecursively()
            modelDir.mkdirs()
            owner.unwrapSingleDirectory(tempDir).copyRecursively(modelDir)
            tempDir.deleteRecursively()
            if (!owner.hasOnnxModel(modelDir)) {
                ts.c_2.a.c("modelDir incomplete after extraction (zip): ${modelDir.absolutePath}")
                modelDir.deleteRecursively()
                // Unlike the tar.bz2 path, the zip is deleted here too, so the next install
                // fetches a fresh copy.
                zipFile.delete()
                return Result.failure(
                    ExtractionFailed(IllegalStateException("modelDir missing .onnx after extraction"))
                )
            }
            zipFile.delete()  // Only delete archive after successful extraction
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.failure(if (e is TranscriptionException) e else DownloadFailed(e))
        }

        return Result.success(Unit)
    }

}
