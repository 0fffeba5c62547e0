/*
 * Holds the feedback screens' state and the helpers that upload attachments. Each concern is a
 * MutableStateFlow exposed read-only. The internal ones let the loadHistory and submitFeedback
 * extensions write them. An upload has two steps: the repository gives one upload address per
 * file, then each local file is PUT to it with the given client. The address without its query
 * string becomes the attachment's location. Picked files are first copied into the cache
 * directory, and logs are zipped there. Each temporary file is deleted in a finally block.
 */
package app.feedback

import ai.eltano.R
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.UserRepository
import ai.eltano.server.model.request.AttachmentInfo
import ai.eltano.server.model.request.AttachmentTypeItem
import ai.eltano.server.model.request.FeedbackAttachmentListRequest
import ai.eltano.utils.LanguageManager
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.OkHttpClient as ApiServer
import app.http.MonitorClientFactory
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import state.c_2

/**
 * 反馈 ViewModel。
 */
class FeedbackViewModel(
    internal val userRepository: UserRepository,
    internal val apiServerFactory: MonitorClientFactory,
    private val context: Context,
    internal val monitorClient: MonitorClient,
) : ViewModel() {
    // 新建反馈状态
    internal val _attachmentState = MutableStateFlow<FeedbackState>(FeedbackState.Idle)
    val attachmentState: StateFlow<FeedbackState> = _attachmentState.asStateFlow()

    // 反馈历史状态
    internal val _historyState = MutableStateFlow<FeedbackState>(FeedbackState.Idle)
    val historyState: StateFlow<FeedbackState> = _historyState.asStateFlow()

    // 分页状态（公开）
    internal val _pageState = MutableStateFlow(1)
    val pageState: StateFlow<Int> = _pageState.asStateFlow()

    // 加载标记
    internal val _loadingState = MutableStateFlow(true)
    /**
     * The flow starts at true, so the history screen shows loading before the first loadHistory
     * call.
     */
    val loadingState: StateFlow<Boolean> = _loadingState.asStateFlow()

    // 标记：是否正在刷新
    internal val _refreshingState = MutableStateFlow(false)
    val refreshingState: StateFlow<Boolean> = _refreshingState.asStateFlow()

    // 数据列表状态
    internal val _itemsState = MutableStateFlow<List<FeedbackHistoryItem>>(emptyList())
    val itemsState: StateFlow<List<FeedbackHistoryItem>> = _itemsState.asStateFlow()

    // 反馈详情状态
    private val _detailState = MutableStateFlow<FeedbackState>(FeedbackState.Idle)
    val detailState: StateFlow<FeedbackState> = _detailState.asStateFlow()

    // 上传附件：先申请上传地址，再逐个上传文件；失败时返回 null
    internal suspend fun uploadAttachments(uris: List<Uri>, apiServer: ApiServer): List<AttachmentInfo>? {
        // The extension is read on IO for each Uri, with jpg as the default. The request holds one
        // image item per Uri, in the same order.
        val extensions =
            uris.map { uri ->
                withContext(Dispatchers.IO) { getFileExtension(uri) } ?: "jpg"
            }
        val request = FeedbackAttachmentListRequest(extensions.map { AttachmentTypeItem("image", it) })
        val result = userRepository.getFeedbackAttachmentList(request)
        if (result.isFailure) {
            val message = result.exceptionOrNull()?.message ?: getString(R.string.feedback_get_upload_url_failed)
            _attachmentState.value = Error(message)
            return null
        }
        val response = result.getOrNull()
        if (response == null) {
            _attachmentState.value = Error(getString(R.string.feedback_get_upload_url_failed))
            return null
        }
        // Addresses are paired with Uris by position, so a count mismatch stops the upload before
        // any file is sent.
        if (response.attachmentList.size != uris.size) {
            _attachmentState.value = Error(getString(R.string.feedback_upload_url_count_mismatch))
            return null
        }
        val uploaded = ArrayList<AttachmentInfo>()
        var hasFailure = false
        for (index in 0 until uris.size) {
            val uri = uris[index]
            val urlItem = response.attachmentList[index]
            val file = withContext(Dispatchers.IO) { createFileFromUri(uri) }
            // An unreadable Uri is skipped here and not marked as failed. The size check below
            // still catches it: with 3 Uris and 1 unreadable, uploaded has 2 items, and 2 ≠ 3
            // gives an Error.
            if (file == null) {
                c_2.a.c("无法从URI创建文件: $uri")
                continue
            }
            try {
                val uploadSuccess = withContext(Dispatchers.IO) { uploadFile(file, urlItem.url, apiServer) }
                if (uploadSuccess) {
                    // 去掉查询参数，只保留文件地址
                    uploaded.add(AttachmentInfo(urlItem.type, urlItem.url.split("?").first()))
                } else {
                    c_2.a.c("文件上传失败: ${file.name}")
                    hasFailure = true
                }
            } finally {
                // The cache copy is deleted whether the upload succeeded, failed or threw.
                file.delete()
            }
        }
        // The result is all or nothing: a partial list is never returned, only null with the Error
        // set.
        if (!hasFailure && uploaded.size == uris.size) {
            return uploaded
        }
        _attachmentState.value = Error(getString(R.string.feedback_attachment_upload_failed))
        return null
    }

    /**
     * This is the fallback message source for this class and the extension functions. It resolves
     * through LanguageManager with the held context.
     */
    fun getString(resId: Int, vararg formatArgs: Any): String =
        LanguageManager.getString2(context, resId, *formatArgs)

    /** The extension of the picked file: from its MIME type, else from its display name; null if neither tells. */
    internal fun getFileExtension(uri: Uri): String? {
        val resolver = context.contentResolver
        // The MIME type is tried first, e.g. image/png gives png. If there is no type or no known
        // extension, the name is used instead: "Photo.JPEG" gives "jpeg", and a name without a dot
        // gives an empty string and so null.
        resolver.getType(uri)?.let { type ->
            MimeTypeMap.getSingleton().getExtensionFromMimeType(type)?.let { return it }
        }
        val name = displayName(uri) ?: uri.lastPathSegment ?: return null
        return name.substringAfterLast('.', "").lowercase().takeIf { it.isNotEmpty() }
    }

    /**
     * Only the display-name column is queried. An exception, a null cursor or an empty cursor
     * gives null, and getFileExtension then uses the path's last segment.
     */
    private fun displayName(uri: Uri): String? =
        runCatching {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        }.getOrNull()

    /** A copy of the picked file in the cache directory (deleted after its upload); null if it can't be read. */
    internal fun createFileFromUri(uri: Uri): File? =
        try {
            val extension = getFileExtension(uri) ?: "jpg"
            // createTempFile puts a unique part between the prefix and the suffix, so copies of
            // several Uris don't collide.
            val file = File.createTempFile("feedback_", ".$extension", context.cacheDir)
            // If opening the stream throws, the empty temp file is deleted before the rethrow
            // reaches the catch. A null stream also deletes it and returns null.
            val input = runCatching { context.contentResolver.openInputStream(uri) }.onFailure { file.delete() }.getOrThrow()
            if (input == null) {
                file.delete()
                null
            } else {
                // A failed copy removes the partial file and rethrows, so the outer catch returns
                // null. use closes both streams on every path.
                runCatching { input.use { source -> file.outputStream().use { source.copyTo(it) } } }.onFailure { file.delete() }.getOrThrow()
                file
            }
        } catch (e: Exception) {
            c_2.a.d(e, "读取附件失败: $uri")
            null
        }

    /** PUTs [file] to its presigned [url]; true when the storage accepted it. */
    internal fun uploadFile(file: File, url: String, apiServer: ApiServer): Boolean =
        try {
            // The content type comes from the cache file's extension. An unknown extension falls
            // back to application/octet-stream.
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
                ?: "application/octet-stream"
            val request = Request.Builder().url(url).put(file.asRequestBody(type.toMediaTypeOrNull())).build()
            // execute blocks, which is why every caller shown here runs this on Dispatchers.IO.
            // use closes the response. A non-2xx code gives false, and an exception is reported to
            // monitorClient and also gives false.
            apiServer.newCall(request).execute().use { response ->
                if (!response.isSuccessful) c_2.a.c("文件上传失败: code=${response.code}")
                response.isSuccessful
            }
        } catch (e: Exception) {
            c_2.a.d(e, "上传文件异常")
            monitorClient.captureException(e, "feedback", mapOf("action" to "upload_s3"))
            false
        }

    // 可选的产品类型（反馈分类）
    private val _productOptions = MutableStateFlow<List<ProductOption>>(emptyList())
    val productOptions: StateFlow<List<ProductOption>> = _productOptions.asStateFlow()

    /** Loads the product types the feedback form offers; a failure leaves the list as it was. */
    suspend fun loadProductOptions() {
        // The response is parsed loosely as a list of maps. Entries that aren't maps or lack a
        // numeric id are skipped, and a missing name gives "". For example, {"id": 2.0, "name":
        // "App"} gives ProductOption(2, "App").
        userRepository.getFeedbackTypes().onSuccess { types ->
            _productOptions.value = (types as? List<*>).orEmpty().mapNotNull { entry ->
                val map = entry as? Map<*, *> ?: return@mapNotNull null
                val id = (map["id"] as? Number)?.toInt() ?: return@mapNotNull null
                ProductOption(id, map["name"]?.toString().orEmpty())
            }
        }.onFailure { c_2.a.d(it, "获取反馈类型失败") }
    }

    /** Clears a finished submit's result so the form can be used again. */
    fun resetSubmitState() {
        // This sets Idle, which is distinct from the None that submitFeedback sets when an attempt
        // starts.
        _attachmentState.value = FeedbackState.Idle
    }

    /**
     * The app's log files for a feedback that shares logs: zipped from filesDir/logs, given an
     * upload address and uploaded; null when there are no logs or the upload fails.
     */
    internal suspend fun getProtocolAttachmentInfo(apiServer: ApiServer): AttachmentInfo? {
        // Only non-empty regular files directly inside logs are taken. A missing directory makes
        // listFiles return null, which gives an empty list and then null.
        val logFiles = File(context.filesDir, "logs").listFiles()?.filter { it.isFile && it.length() > 0 }.orEmpty()
        if (logFiles.isEmpty()) return null
        val zip = File.createTempFile("feedback_logs_", ".zip", context.cacheDir)
        try {
            // Closing the ZipOutputStream finishes the archive, so the file is complete before it
            // is uploaded.
            ZipOutputStream(zip.outputStream()).use { out ->
                for (file in logFiles) {
                    out.putNextEntry(ZipEntry(file.name))
                    file.inputStream().use { it.copyTo(out) }
                    out.closeEntry()
                }
            }
            // One log item of type zip is requested, and only the first returned address is used.
            // A failed request gives null.
            val response = userRepository.getFeedbackAttachmentList(
                FeedbackAttachmentListRequest(listOf(AttachmentTypeItem("log", "zip"))),
            ).getOrNull() ?: return null
            val urlItem = response.attachmentList.firstOrNull() ?: return null
            return if (uploadFile(zip, urlItem.url, apiServer)) {
                AttachmentInfo(urlItem.type, urlItem.url.split("?").first())
            } else {
                null
            }
        } catch (e: Exception) {
            c_2.a.d(e, "日志打包上传失败")
            return null
        } finally {
            // The zip is deleted on every path, including the early returns and the catch.
            zip.delete()
        }
    }
}
