/*
 * Sends a new feedback: it uploads the picked images, adds a zipped log bundle when logs are
 * shared, then asks the repository to create the feedback. Every outcome reaches the screen
 * through _attachmentState, not through the return value. The steps run in order on the caller's
 * coroutine until the create call, which is launched in viewModelScope, so the function returns
 * before that request ends.
 */
package app.feedback

import ai.eltano.R
import ai.eltano.server.model.request.AttachmentInfo
import ai.eltano.server.model.request.FeedbackCreateRequest
import android.net.Uri
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.c_2

suspend fun FeedbackViewModel.submitFeedback(
    attachmentUris: List<Uri>,
    privacyAgreed: Boolean,
    tags: List<String>,
    email: String?,
) {
    // None marks a new attempt, so an old Success or Error isn't shown while this one runs.
    _attachmentState.value = FeedbackState.None
    try {
        // 构建附件列表
        val attachmentInfoList = mutableListOf<AttachmentInfo>()

        // 创建用于上传的 apiServer 实例
        val uploadApiServer = apiServerFactory.createClient()

        // 上传用户选择的附件图片（如果有）
        if (attachmentUris.isNotEmpty()) {
            val uploadedAttachments = uploadAttachments(attachmentUris, uploadApiServer)
            // null means uploadAttachments has already set an Error, so the submit returns without
            // overwriting it.
            if (uploadedAttachments == null) {
                return
            }
            attachmentInfoList.addAll(uploadedAttachments)
        }

        // 如果勾选隐私协议，添加协议附件
        if (privacyAgreed) {
            val protocolAttachment =
                withContext(Dispatchers.IO) {
                    getProtocolAttachmentInfo(uploadApiServer)
                }
            // With no logs, or a failed log upload, the feedback is still sent, only without the
            // log attachment.
            if (protocolAttachment != null) {
                attachmentInfoList.add(protocolAttachment)
            }
        }

        // 准备邮箱（可选）
        val emailOpt = email?.takeIf { !it.isBlank() }

        val request =
            FeedbackCreateRequest(
                productTypeIdList = tags.mapNotNull { it.toIntOrNull() },
                isShareLogs = privacyAgreed,
                content = emailOpt,
                attachmentInfoList = attachmentInfoList,
            )

        // This runs in its own coroutine, so the catch below doesn't cover it, and its result
        // comes only through _attachmentState.
        viewModelScope.launch {
            userRepository
                .createFeedback(request)
                .onSuccess {
                    // A Success with an empty list marks the submit as done; resetSubmitState
                    // returns the state to Idle.
                    _attachmentState.value = FeedbackState.Success(emptyList<FeedbackHistoryItem>())
                }
                .onFailure { throwable ->
                    val errorMsg = throwable.message ?: getString(R.string.feedback_submit_failed)
                    _attachmentState.value = Error(errorMsg)
                }
        }
    } catch (e: Exception) {
        c_2.a.d(e, "提交反馈异常")
        monitorClient.captureException(e, "feedback", mapOf("action" to "submit"))
        _attachmentState.value = Error(e.message ?: getString(R.string.feedback_submit_failed))
    }
}
