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
import app.api.ApiServer
import app.http.MonitorClientFactory
import app.viewmodel.t0_2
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
) : t0_2() {
    // 新建反馈状态
    internal val _attachmentState = MutableStateFlow<FeedbackState>(FeedbackState.Idle)
    /**
     * Read-only views; all writes go through the internal mutable flows, which loadHistory and
     * submitFeedback also use.
     */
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
     * Starts true, so loading shows before the first history request.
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
        // Every attachment is requested as "image"; "jpg" is used when no extension can be read.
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
        // Upload URLs are paired with URIs by index, so a count mismatch aborts before anything is
        // uploaded.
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
            if (file == null) {
                c_2.a.c("无法从URI创建文件: $uri")
                // Skipped without setting hasFailure; the size check below still rejects the
                // batch, e.g. 3 URIs with one unreadable gives 2 uploads and an error.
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
                // The local file is removed whether the upload succeeds, fails or throws.
                file.delete()
            }
        }
        // All or nothing: any failed or skipped file discards the whole list.
        if (!hasFailure && uploaded.size == uris.size) {
            return uploaded
        }
        _attachmentState.value = Error(getString(R.string.feedback_attachment_upload_failed))
        return null
    }

    /**
     * Text is resolved through LanguageManager with the stored context, not through resources
     * directly.
     */
    fun getString(resId: Int, vararg formatArgs: Any): String =
        LanguageManager.getString(context, resId, *formatArgs)
}
