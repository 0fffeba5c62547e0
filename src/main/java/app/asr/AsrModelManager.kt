/*
 * Downloads speech-recognition models into app-private storage under asr_models/<name>, either as
 * plain files or as zip and tar.bz2 archives that are unpacked into a temporary sibling directory
 * and then renamed into place. A model directory counts as ready once any .onnx file exists
 * anywhere beneath it, and that check decides both whether to download again and whether a
 * half-finished directory is deleted first. The download address comes from the server when the
 * model is registered in modelVersions and otherwise from the file's own url; a server address is
 * always unpacked as a zip. resolveModel serves one language, while downloadAllModels downloads
 * every pending model in parallel and then extracts the archives one at a time. Both read the
 * model list from cachedModelItems, filling it with the built-in defaults on first use, and both
 * report progress as a 0..1 fraction together with a status.
 */
package app.asr

import ai.eltano.asr.local.LocalAsrDownloadStatus
import ai.eltano.repository.AsrRepository
import ai.eltano.server.AppServer
import ai.eltano.server.model.response.AsrModelFile
import ai.eltano.server.model.response.AsrModelItem
import ai.eltano.ui.language.SpeakLanguageEnum
import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * ASR 模型管理器：负责模型解析、校验、下载和解压落地。
 */
class AsrModelManager(
    internal val context: Context,
    private val httpClient: okhttp3.OkHttpClient,
    private val repository: AsrRepository,
    private val server: AppServer,
) {

    /** 用于模型下载的 HTTP 客户端 */
    private val httpClient2: okhttp3.OkHttpClient
        get() = httpClientLazy.value

    /**
     * Evaluated on first access and simply yields the constructor's client, so every download
     * shares its configuration.
     */
    private val httpClientLazy: Lazy<okhttp3.OkHttpClient> = lazy { httpClient }

    /** 当前正在执行的下载请求 */
    @Volatile
    internal var activeCall: okhttp3.Call? = null
    /**
     * Appended to temporary names so that two temp paths created in the same millisecond for the
     * same target still differ.
     */
    private val tempCounter = AtomicLong(0)

    /** 模型文件列表缓存 */
    @Volatile
    internal var cachedModelItems: List<AsrModelItem>? = null

    /**
     * 准备单个模型文件。压缩包只下载到临时文件，返回待解压的 [PendingArchive]；
     * 模型已就绪或为普通文件时返回 null。
     */
    @JvmName("prepareModel") internal suspend fun prepareModel(
        modelDir: File,
        modelName: String,
        model: AsrModelFile,
        onProgress: (Float) -> Unit,
    ): Result<PendingArchive?> {
        // A missing filename fails at once, before any network request is made.
        val modelFilename = model.filename
            ?: return Result.failure(DownloadFailed(IllegalStateException("ASR model filename missing")))
        // A null here means the model is unregistered or the server lookup failed, and the file's
        // own url is then used instead.
        val fetchedUrl = fetchDownloadUrl(modelName)
        val downloadUrl = fetchedUrl
            ?: model.url
            ?: return Result.failure(DownloadFailed(IllegalStateException("ASR model file url missing")))
        // 服务器下发的地址一律按 zip 处理
        val isZip = fetchedUrl != null || modelFilename.endsWith(".zip", ignoreCase = true)
        // Only archives take the deferred path that returns a PendingArchive; plain files are
        // downloaded straight into modelDir further below.
        val isModelArchive = isZip || modelFilename.endsWith(".tar.bz2", ignoreCase = true)
        if (isModelArchive) {
            // A directory that already holds an .onnx file needs nothing, so null tells the caller
            // there is no archive left to extract.
            if (modelDir.exists() && hasOnnxModel(modelDir)) return Result.success(null)

            // A directory without any .onnx file is treated as a leftover from an interrupted run
            // and is wiped, so that extraction later starts from an empty target.
            if (modelDir.exists()) {
                ts.c_2.a.j(
                    "modelDir exists but incomplete, removing: ${modelDir.absolutePath}",
                )
                modelDir.deleteRecursively()
            }

            return withContext(Dispatchers.IO) {
                runCatching {
                    // The archive sits beside modelDir, not inside it, so the later rename of the
                    // extracted tree into modelDir cannot collide with it.
                    val archive = tempFileFor(
                        File(modelDir.parentFile, if (isZip) "$modelName.zip" else modelFilename),
                    )
                    try {
                        downloadToFile(archive, downloadUrl) { _, progress -> onProgress(progress) }
                    } catch (e: Throwable) {
                        // Removes the partial archive on any failure, including cancellation, so
                        // that no half-downloaded file is left behind; the exception is then
                        // rethrown for runCatching to turn into a failure.
                        archive.delete()
                        throw e
                    }
                    PendingArchive(modelName, modelDir, archive, isZip)
                }
            }
        }
        // Plain files are written directly into modelDir, which therefore has to exist before
        // downloadModelFile runs.
        modelDir.mkdirs()
        val result = downloadModelFile(modelDir, modelName, model) { _, progress -> onProgress(progress) }
        if (result.isFailure) return Result.failure(result.exceptionOrNull()!!)
        return Result.success(null)
    }

    /**
     * Streams the body to file in 8 KB chunks on the caller's dispatcher and throws on a non-2xx
     * status or a missing body, so callers must run it inside IO context and runCatching.
     */
    internal suspend fun downloadToFile(
        file: File,
        url: String,
        onProgress: (LocalAsrDownloadStatus, Float) -> Unit,
    ) {
        val request = okhttp3.Request.Builder().apply { url(url) }.build()
        val call = httpClient2.newCall(request)
        // The call is published while it runs so that other code holding this manager can reach
        // the in-flight request.
        activeCall = call
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    // Throwing here means file is never opened, so an error status never creates
                    // or truncates the target file.
                    throw IllegalStateException("Download failed: HTTP ${response.code}")
                }
                val modelBody = response.body
                    ?: throw IllegalStateException("Download body is null")
                val contentLength = modelBody.contentLength()
                ts.c_2.a.b("downloadToFile: url=$url contentLength=$contentLength")
                var downloadedBytes = 0L
                var lastLoggedPct = -1
                FileOutputStream(file).use { output ->
                    modelBody.byteStream().use { input ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            // Checked once per chunk, so cancelling the coroutine stops a large
                            // download between reads instead of only at the end.
                            currentCoroutineContext().ensureActive()
                            output.write(buffer, 0, bytesRead)
                            downloadedBytes += bytesRead
                            // With an unknown length (contentLength of -1), bytes are still
                            // written but no progress is reported at all.
                            if (contentLength > 0) {
                                // Computed in Long before narrowing to Int; for example, 50,000 of
                                // 200,000 bytes gives 5,000,000 / 200,000 = 25.
                                val pct = (downloadedBytes * 100 / contentLength).toInt()
                                // The log line is emitted only when the whole percentage changes,
                                // while onProgress still fires for every chunk.
                                if (pct != lastLoggedPct) {
                                    ts.c_2.a.b("downloadToFile progress: $pct% ($downloadedBytes/$contentLength)")
                                    lastLoggedPct = pct
                                }
                                onProgress(
                                    LocalAsrDownloadStatus.DOWNLOADING,
                                    downloadedBytes.toFloat() / contentLength.toFloat()
                                )
                            }
                        }
                    }
                }
            }
        } finally {
            // Cleared only if no newer download has replaced the field meanwhile, since parallel
            // downloads share this single slot.
            if (activeCall === call) activeCall = null
        }
    }

    /**
     * Downloads and unpacks a tar.bz2 in one step; the rename at the end means modelDir appears
     * only after extraction has finished.
     */
    @JvmName("downloadTarBz2") suspend fun downloadTarBz2(
        modelDir: File,
        archiveName: String,
        downloadUrl: String,
        onProgress: (LocalAsrDownloadStatus, Float) -> Unit,
    ): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching<Unit> {
                // Both the archive and the extraction directory get unique temporary names in
                // modelDir's parent, so they share its directory and a rename is enough to move
                // the result into place.
                val archive = tempFileFor(File(modelDir.parentFile, archiveName))
                val extractDir = tempFileFor(modelDir)
                try {
                    downloadToFile(archive, downloadUrl, onProgress)
                    extractDir.mkdirs()
                    extractTarBz2(archive, extractDir) { onProgress(LocalAsrDownloadStatus.EXTRACTING, it) }
                    // When the archive wraps everything in one top-level folder, that folder
                    // itself becomes modelDir instead of being nested one level deeper.
                    unwrapSingleDirectory(extractDir).renameTo(modelDir)
                } finally {
                    archive.delete()
                    // After a successful rename this path is either gone or holds only the
                    // now-empty wrapper folder; after a failure it removes the partial extraction.
                    extractDir.deleteRecursively()
                }
            }
        }

    /**
     * The same sequence as downloadTarBz2, but unpacked as a zip.
     */
    @JvmName("downloadZip") suspend fun downloadZip(
        modelDir: File,
        archiveName: String,
        downloadUrl: String,
        onProgress: (LocalAsrDownloadStatus, Float) -> Unit,
    ): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching<Unit> {
                val archive = tempFileFor(File(modelDir.parentFile, archiveName))
                val extractDir = tempFileFor(modelDir)
                try {
                    downloadToFile(archive, downloadUrl, onProgress)
                    extractDir.mkdirs()
                    extractZip(archive, extractDir) { onProgress(LocalAsrDownloadStatus.EXTRACTING, it) }
                    unwrapSingleDirectory(extractDir).renameTo(modelDir)
                } finally {
                    archive.delete()
                    extractDir.deleteRecursively()
                }
            }
        }

    /**
     * A tar stream has no central index, so the archive is decompressed twice: once to count the
     * entries for progress and once to write them out.
     */
    internal suspend fun extractTarBz2(
        archive: File,
        targetDir: File,
        onProgress: (Float) -> Unit,
    ) {
        // 先数一遍条目数，用于计算解压进度
        var totalEntries = 0
        FileInputStream(archive).use { tarInput ->
            BZip2CompressorInputStream(tarInput).use { bz2Input ->
                TarArchiveInputStream(bz2Input).use { tarStream ->
                    while (tarStream.nextTarEntry != null) totalEntries++
                }
            }
        }
        // Avoids dividing by zero when the archive is empty.
        if (totalEntries == 0) totalEntries = 1

        var entriesProcessed = 0
        FileInputStream(archive).use { fileInput ->
            BZip2CompressorInputStream(fileInput).use { bz2 ->
                TarArchiveInputStream(bz2).use { tarStream ->
                    var entry = tarStream.nextTarEntry
                    while (entry != null) {
                        // Cancellation is checked between entries, so one large entry is always
                        // written out in full before the loop can stop.
                        currentCoroutineContext().ensureActive()
                        // Leading slashes are stripped so that absolute entry names resolve under
                        // targetDir instead of the filesystem root.
                        val safeName = entry.name.trimStart('/')
                        if (!safeName.isBlank()) {
                            val outFile = File(targetDir, safeName)
                            // 防 Zip Slip：规范化后路径必须以 targetDir 为前缀
                            val canonicalOut = outFile.canonicalPath
                            // The separator is appended so that a sibling such as "<target>2/x"
                            // cannot pass the prefix test.
                            val canonicalTarget = targetDir.canonicalPath + File.separator
                            if (!canonicalOut.startsWith(canonicalTarget)) {
                                throw SecurityException("Zip Slip detected: ${entry.name}")
                            }
                            if (entry.isDirectory) {
                                outFile.mkdirs()
                            } else {
                                outFile.parentFile?.mkdirs()
                                // copyTo reads only the current entry's bytes, because the tar
                                // stream signals end of data at each entry boundary.
                                FileOutputStream(outFile).use { output ->
                                    tarStream.copyTo(output)
                                }
                            }
                        }
                        // Counted even for blank names, so the progress fraction reaches exactly 1
                        // after the last entry.
                        entriesProcessed++
                        onProgress(entriesProcessed.toFloat() / totalEntries.toFloat())
                        entry = tarStream.nextTarEntry
                    }
                }
            }
        }
    }

    internal suspend fun extractZip(
        archive: File,
        targetDir: File,
        onProgress: (Float) -> Unit,
    ) {
        // The entry count comes from the zip's central directory, which avoids a second full pass
        // over the data.
        var totalEntries = ZipFile(archive).use { it.size() }
        if (totalEntries < 1) totalEntries = 1

        var entriesProcessed = 0
        ZipInputStream(FileInputStream(archive)).use { zipStream ->
            var entry = zipStream.nextEntry
            while (entry != null) {
                currentCoroutineContext().ensureActive()
                val safeName = entry.name.trimStart('/')
                if (!safeName.isBlank()) {
                    val outFile = File(targetDir, safeName)
                    // 防 Zip Slip：规范化后路径必须以 targetDir 为前缀
                    val canonicalOut = outFile.canonicalPath
                    val canonicalTarget = targetDir.canonicalPath + File.separator
                    if (!canonicalOut.startsWith(canonicalTarget)) {
                        throw SecurityException("Zip Slip detected: ${entry.name}")
                    }
                    if (entry.isDirectory) {
                        outFile.mkdirs()
                    } else {
                        outFile.parentFile?.mkdirs()
                        FileOutputStream(outFile).use { output ->
                            zipStream.copyTo(output)
                        }
                    }
                }
                // Closing the entry moves the stream to the start of the next one, whether or not
                // its data was read.
                zipStream.closeEntry()
                entriesProcessed++
                onProgress(entriesProcessed.toFloat() / totalEntries.toFloat())
                entry = zipStream.nextEntry
            }
        }
    }

    /**
     * For example, a target named "foo.zip" yields "_tmp_foo.zip_<millis>_<n>" in the same parent
     * directory.
     */
    internal fun tempFileFor(target: File): File =
        File(
            target.parentFile,
            "_tmp_${target.name}_${System.currentTimeMillis()}_${tempCounter.incrementAndGet()}",
        )

    /** 目录下只有一个子目录时返回该子目录，否则返回目录本身 */
    internal fun unwrapSingleDirectory(targetDir: File): File {
        // A null result from listFiles, such as for a path that does not exist, is treated as an
        // empty listing, so targetDir itself is returned.
        val entries = targetDir.listFiles().orEmpty()
        // A single plain file does not count; in that case the directory itself is returned.
        return entries.singleOrNull()?.takeIf(File::isDirectory) ?: targetDir
    }

    /**
     * 硬编码的模型列表，模型目录为 asr_models/<name>。
     */
    internal fun defaultModelItems(): List<AsrModelItem> = listOf(
        AsrModelItem(
            name = "sherpa-onnx-nemo-canary-180m-flash-en-es-de-fr-int8",
            languages = listOf("en", "es", "fr"),
            files = listOf(
                AsrModelFile(
                    filename = "sherpa-onnx-nemo-canary-180m-flash-en-es-de-fr-int8.tar.bz2",
                    url = "https://github.com/k2-fsa/sherpa-onnx/releases/download/asr-models/" +
                            "sherpa-onnx-nemo-canary-180m-flash-en-es-de-fr-int8.tar.bz2",
                ),
            ),
            version = "2024-11",
        ),
        AsrModelItem(
            name = "sherpa-onnx-sense-voice-zh-en-ja-ko-yue-int8-2024-07-17",
            languages = listOf("zh", "yue", "ja", "en"),
            files = listOf(
                AsrModelFile(
                    filename = "sherpa-onnx-sense-voice-zh-en-ja-ko-yue-int8-2024-07-17.tar.bz2",
                    url = "https://github.com/k2-fsa/sherpa-onnx/releases/download/asr-models/" +
                            "sherpa-onnx-sense-voice-zh-en-ja-ko-yue-int8-2024-07-17.tar.bz2",
                ),
            ),
            version = "2024-07-17",
        ),
    )

    /**
     * 从服务器获取模型下载地址，未登记的模型或请求失败时返回 null。
     */
    suspend fun fetchDownloadUrl(modelName: String): String? {
        // The map's pair supplies the two arguments of the server config request, so a model
        // missing from modelVersions never contacts the server.
        val versionInfo = modelVersions[modelName] ?: return null
        return try {
            val response = server.getTranscriptionModelConfig(
                versionInfo.first,
                versionInfo.second,
            )
            val body = response.body()
            // A transport success with an unsuccessful body, or with no body at all, is treated
            // like an HTTP error.
            if (!response.isSuccessful || body == null || !body.isSuccess) {
                ts.c_2.a.j(
                    "fetchDownloadUrl failed: HTTP ${response.code()} msg=${body?.msg}",
                )
                return null
            }
            val config = body.data
            val url = config?.downloadUrl
            // A blank URL is treated like an absent one, so callers fall back to the file's own
            // url.
            if (url.isNullOrBlank()) null else url
        } catch (e: Exception) {
            ts.c_2.a.k(
                e,
                "fetchDownloadUrl exception, will fallback to hardcode URL"
            )
            // Any exception from the request becomes null rather than a failure, so the download
            // can still continue with the built-in url.
            null
        }
    }

    /**
     * 下载所有尚未就绪的已知模型：先并行下载，再依次解压。
     */
    @JvmName("downloadAllModels") suspend fun downloadAllModels(onProgress: (LocalAsrDownloadStatus, Float) -> Unit): Result<Unit> {
        // 获取模型列表
        val items: List<AsrModelItem> = cachedModelItems ?: run {
            // The defaults are stored as well as used, so later calls, including resolveModel, see
            // the same list.
            val fallback = defaultModelItems()
            cachedModelItems = fallback
            fallback
        }
        // 只处理 modelVersions 中登记过的模型
        val knownItems = items.filter {
            val name = it.name
            // Items without a name, or whose name is missing from modelVersions, are skipped
            // entirely.
            name != null && modelVersions.containsKey(name)
        }
        // 过滤掉已就绪的模型
        val pendingItems = knownItems.filter { item ->
            val name = item.name ?: "unknown"
            // The directory path mirrors the one used in resolveModel, so a model fetched through
            // either entry point counts as ready for both.
            val modelDir = File(context.filesDir, "asr_models/$name")
            !hasOnnxModel(modelDir)
        }
        // Nothing to do still reports COMPLETED at 1, so the caller's UI reaches its final state
        // either way.
        if (pendingItems.isEmpty()) {
            onProgress(LocalAsrDownloadStatus.COMPLETED, 1f)
            return Result.success(Unit)
        }
        val totalModels = pendingItems.size.toFloat()
        // One slot per pending model, each starting at 0; overall progress is their sum divided by
        // the number of pending models. With two models at 0.5 and 1.0, the value reported is 1.5
        // / 2 = 0.75.
        val sharedProgress = mutableMapOf<String, Float>().apply {
            pendingItems.forEach { put(it.name ?: "unknown", 0f) }
        }.toMutableMap()
        // Callbacks arrive from parallel coroutines, so each map update and the sum that follows
        // are guarded together by this lock.
        val progressLock = Any()

        // 并行下载所有模型文件
        val results = coroutineScope {
            pendingItems.map { item ->
                async {
                    // Catching inside each async keeps one failed download from cancelling its
                    // siblings, so every result is collected before deciding.
                    runCatching {
                        val name = item.name ?: "unknown"
                        val modelDir = File(context.filesDir, "asr_models/$name")
                        // mapNotNull drops the null results, both for models that are already
                        // ready and for plain files that were downloaded straight into place.
                        item.files.orEmpty().mapNotNull { file ->
                            prepareModel(modelDir, name, file) { progress ->
                                synchronized(progressLock) {
                                    sharedProgress[name] = progress
                                    onProgress(
                                        LocalAsrDownloadStatus.DOWNLOADING,
                                        sharedProgress.values.sum() / totalModels,
                                    )
                                }
                            }.getOrThrow()
                        }
                    }
                }
            }.awaitAll()
        }
        // On the first failure, every archive that was successfully downloaded is deleted before
        // the error is returned, so no temporary archives pile up.
        val allDownloaded = results.flatMap { result ->
            result.getOrElse { e ->
                results.forEach { r -> r.getOrNull()?.forEach { p -> p.archiveFile.delete() } }
                return Result.failure(e)
            }
        }
        // 依次处理，每个模型占总进度的 1/totalModels
        allDownloaded.forEachIndexed { index, it ->
            val fi = index.toFloat() / totalModels
            val fend = 1f / totalModels
            val fProgress = ExtractionProgressMapper(fi, fend, onProgress)
            // Extraction runs sequentially after all downloads have finished, and downloadItem
            // deletes its own archive whatever the outcome.
            val result = downloadItem(it, fProgress)
            if (result.isFailure) {
                // Archives that have not been extracted yet are removed, since nothing will
                // extract them after this early return.
                allDownloaded.drop(index + 1).forEach { p -> p.archiveFile.delete() }
                return Result.failure(result.exceptionOrNull()!!)
            }
        }
        onProgress(LocalAsrDownloadStatus.COMPLETED, 1f)
        return Result.success(Unit)
    }

    /**
     * Unpacks an archive that was downloaded earlier, using the same temp-directory-then-rename
     * sequence as downloadZip and downloadTarBz2.
     */
    @JvmName("downloadItem") internal suspend fun downloadItem(
        pending: PendingArchive,
        fProgress: ExtractionProgressMapper,
    ): Result<Unit> {
        return withContext(Dispatchers.IO) {
            runCatching<Unit> {
                val extractDir = tempFileFor(pending.modelDir)
                try {
                    extractDir.mkdirs()
                    if (pending.isZip) {
                        extractZip(pending.archiveFile, extractDir) { fProgress.invoke(it) }
                    } else {
                        extractTarBz2(pending.archiveFile, extractDir) { fProgress.invoke(it) }
                    }
                    // The archive and temp directory are deleted afterwards in every case, so a
                    // failed extraction needs a fresh download.
                    unwrapSingleDirectory(extractDir).renameTo(pending.modelDir)
                } finally {
                    pending.archiveFile.delete()
                    extractDir.deleteRecursively()
                }
            }
        }
    }

    /**
     * 按语言加载对应的 ASR 模型：按 languages 字段匹配模型，下载缺失的文件，返回模型信息。
     */
    @JvmName("resolveModel") suspend fun resolveModel(
        language: String,
        onProgress: (LocalAsrDownloadStatus, Float) -> Unit,
    ): Result<LocalAsrModel> {
        // For example, "zh-CN" becomes "zh", which matches the second default item.
        val normalizedLang = normalizeLanguage(language)

        val items = cachedModelItems ?: run {
            val fallback = defaultModelItems()
            cachedModelItems = fallback
            fallback
        }
        // The first item listing the language wins, so list order decides which model serves a
        // language shared by several items.
        val matchedItem = items.firstOrNull { item ->
            val langs = item.languages ?: emptyList()
            langs.any { it.equals(normalizedLang, ignoreCase = true) }
        } ?: return Result.failure(NoModelForLanguage)

        // A null or blank name falls back to "unknown", so such models share one directory.
        val modelName = matchedItem.name.takeUnless { it.isNullOrBlank() } ?: "unknown"
        val modelDir = File(context.filesDir, "asr_models/$modelName")
        modelDir.mkdirs()

        // Files are fetched one after another, and the first failure stops the loop without
        // touching the files already downloaded.
        for (file in matchedItem.files ?: emptyList()) {
            val result = downloadModelFile(modelDir, modelName, file, onProgress)
            if (result.isFailure) return Result.failure(result.exceptionOrNull()!!)
        }

        return Result.success(LocalAsrModel(modelName, matchedItem.version, modelDir))
    }

    @Suppress("LongParameterList")
    @JvmName("downloadModelFile") suspend fun downloadModelFile(
        modelDir: File,
        modelName: String,
        modelFile: AsrModelFile,
        onProgress: (LocalAsrDownloadStatus, Float) -> Unit,
    ): Result<Unit> {
        val filename = modelFile.filename
            ?: return Result.failure(DownloadFailed(IllegalStateException("ASR model filename missing")))
        // This repeats the server lookup for each file, so the URL choice matches the one
        // prepareModel makes.
        val fetchedUrl = fetchDownloadUrl(modelName)
        val downloadUrl = fetchedUrl
            ?: modelFile.url
            ?: return Result.failure(DownloadFailed(IllegalStateException("ASR model file url missing")))

        // 服务器下发的地址一律按 zip 处理
        val isZip = fetchedUrl != null || filename.endsWith(".zip", ignoreCase = true)
        // An archive is fetched again only when no .onnx file is present; any incomplete directory
        // is removed first so the rename into modelDir can succeed.
        if (isZip) {
            if (!hasOnnxModel(modelDir)) {
                removeIncompleteModelDir(modelDir)
                return downloadZip(modelDir, "$modelName.zip", downloadUrl, onProgress)
            }
            return Result.success(Unit)
        }
        val isTarBz2 = filename.endsWith(".tar.bz2", ignoreCase = true)
        if (isTarBz2) {
            if (!hasOnnxModel(modelDir)) {
                removeIncompleteModelDir(modelDir)
                return downloadTarBz2(modelDir, filename, downloadUrl, onProgress)
            }
            return Result.success(Unit)
        }
        val target = File(modelDir, filename)
        // An existing non-empty file counts as done; a zero-length file is downloaded again.
        if (target.exists() && target.length() > 0) return Result.success(Unit)
        return withContext(Dispatchers.IO) {
            // A failed or cancelled download removes the partial file, so the length check above
            // never accepts a truncated file.
            runCatching { downloadToFile(target, downloadUrl, onProgress) }
                .onFailure { target.delete() }
        }
    }

    /**
     * The listed tags map to fixed codes, for example "zh-TW" to "zh" and "zh-HK" to "yue"; any
     * other tag keeps only the part before the first hyphen, so "en-US" becomes "en".
     */
    internal fun normalizeLanguage(language: String): String {
        val lower = language.lowercase()
        return when (lower) {
            "zh-hans", "zh-cn", "zh-tw" -> "zh"
            "yue-hk", "zh-hk" -> "yue"
            else -> language.substringBefore('-').lowercase()
        }
    }

    /**
     * Leaves a directory that already has an .onnx file untouched, so it is safe to call before
     * every archive download.
     */
    private fun removeIncompleteModelDir(modelDir: File) {
        if (modelDir.exists() && !hasOnnxModel(modelDir)) {
            ts.c_2.a.j(
                "modelDir exists but incomplete (missing .onnx), removing: ${modelDir.absolutePath}",
            )
            modelDir.deleteRecursively()
        }
    }

    /**
     * The walk is recursive, so an .onnx file in any nested folder counts; the extension check
     * ignores case.
     */
    internal fun hasOnnxModel(modelDir: File): Boolean =
        modelDir.exists()
                && modelDir.isDirectory
                && modelDir.walkTopDown().any { it.isFile && it.name.endsWith(".onnx", ignoreCase = true) }

    /**
     * These tables are shared by every instance; a model is downloaded only if its directory name
     * appears as a key in modelVersions.
     */
    companion object {
        /** Sherpa-onnx 支持的语言列表 */
        val supportedLanguages: List<SpeakLanguageEnum> = listOf(
            SpeakLanguageEnum.EN, SpeakLanguageEnum.ES, SpeakLanguageEnum.JA,
            SpeakLanguageEnum.FR,
            SpeakLanguageEnum.ZH_HANS, SpeakLanguageEnum.ZH_TW, SpeakLanguageEnum.ZH_HK,
        )

        /** ASR 模型 → 服务器上的 (modelName, modelVersion) */
        val modelVersions: Map<String, Pair<String, String>> = mapOf(
            "sherpa-onnx-sense-voice-zh-en-ja-ko-yue-int8-2024-07-17" to
                    ("sense-voice" to "v1"),
            "sherpa-onnx-nemo-canary-180m-flash-en-es-de-fr-int8" to
                    ("nemo-canary" to "v1"),
        )

        /**
         * Keyed by the first element of the modelVersions pairs, not by the model directory names.
         */
        val modelSizes: Map<String, Int> = mapOf(
            "sense-voice" to 100,
            "nemo-canary" to 100,
        )
    }
}
