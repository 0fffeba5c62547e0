/*
 * Creates a dialog card on the backend for one upload. It resolves the logged-in user and that
 * user's session through UploadSessionManager, builds the request from the image ids, audio data
 * and prompt, and sends it through the manager's card repository. Text progress goes to
 * progressCallback and a percentage stage to progressReporter. The caller gets the backend
 * response, or null when the user or session is missing or a step throws.
 */
package ai.eltano.utils

import ai.eltano.R
import ai.eltano.websocket.model.AudioInfo
import ai.eltano.websocket.model.CreateDialogV2Response
import ai.eltano.websocket.model.ImageInfo
import android.content.Context
import locale.getCurrentLanguageCode
import timber.log.Timber
import source.ContentSource
import java.util.TimeZone
import java.util.UUID

internal class CreateDialogV2Action(
    private val manager: UploadSessionManager,
    private val progressCallback: (String) -> Unit,
    private val context: Context,
    private val imageIds: List<Int>,
    private val prompt: String?,
    private val audioFileId: String,
    private val audioInfo: AudioInfo,
    private val reference: String,
    private val extraParam: String,
    private val extraParam2: String,
    private val contentSource: ContentSource,
    private val progressReporter: (Int, String) -> Unit
) {
    suspend fun execute(): CreateDialogV2Response? {
        return try {
            // A null user id returns null before any progress message is sent.
            val userId = getUserId()
            if (userId == null) {
                Timber.e("无法获取用户ID - 用户可能未登录")
                return null
            }

            // Null and empty session ids are both rejected, so the request is never sent without a
            // session.
            val sessionId = manager.getSessionId(userId)
            if (sessionId.isNullOrEmpty()) {
                val logger = Timber.Forest
                logger.e("无法获取SessionID - 用户ID: $userId")
                logger.e("请检查：")
                logger.e("1. 用户是否已登录")
                logger.e("2. 服务器是否返回了Set-Cookie头")
                logger.e("3. CookieInterceptor是否正确处理了Set-Cookie头")
                return null
            }

            progressCallback(context.getString(R.string.upload_mgr_progress_socket_communicating))

            // Each id becomes an ImageInfo built from the id alone; an empty list sends no images.
            val imageInfos = imageIds.map { imageId ->
                ImageInfo(imageId = imageId)
            }

            val timezone = TimeZone.getDefault().id
            val language = getCurrentLanguageCode()
            Timber.d("WebSocket参数 - 时区: $timezone, 语言: $language")

            // pkgName and taskId are fresh random UUIDs with hyphens stripped, 32 hex characters
            // each, so every execute call sends new values; a null prompt is sent as empty
            // content.
            val response = manager.cardRepository.createDialog(
                baseUrl = BackendEndpoint.getBaseUrl(),
                sessionId = sessionId,
                pkgName = UUID.randomUUID().toString().replace("-", ""),
                taskId = UUID.randomUUID().toString().replace("-", ""),
                timezone = timezone,
                language = language,
                content = prompt ?: "",
                audioFileId = audioFileId,
                audioInfo = audioInfo,
                images = imageInfos,
                reference = reference,
                extraParam = extraParam,
                extraParam2 = extraParam2,
                contentSource = contentSource
            )

            // Only code 2000 reports the 95% stage and the success message; any other code, or a
            // null response, is still returned, so the caller must check the code itself.
            if (response != null && response.code == 2000) {
                progressReporter(95, context.getString(R.string.upload_mgr_stage_processing_result))
                Timber.d("WebSocket卡片创建完成: $response")
                progressCallback(context.getString(R.string.upload_mgr_progress_dialog_create_success))
                response
            } else {
                Timber.e("WebSocket卡片创建失败")
                progressCallback(context.getString(R.string.upload_mgr_progress_dialog_create_failed))
                response
            }
        } catch (e: Exception) {
            Timber.e(e, "WebSocket创建卡片异常")
            // An exception without a message falls back to the localized unknown-error text inside
            // the formatted progress message.
            val errorMsg = e.message ?: context.getString(R.string.error_messsage_UNKNOWN)
            progressCallback(context.getString(R.string.upload_mgr_progress_dialog_create_exception_format, errorMsg))
            null
        }
    }
}
