/*
 * Uploads a recorded audio file as an audio card. It validates the file, then either sends a text
 * update for an existing card or creates a new card, uploads the file, and reports progress,
 * failure or the resulting CardEntry through callbacks. All of that runs on Dispatchers.IO, and
 * only onSuccess is switched to the main thread. The companion object works on the per-user cookie
 * store. One method sets the current user and logs what is stored; the other returns a session id,
 * claiming a temporary one when the user has none and returning null for one that has expired.
 */
package ai.eltano.utils

import ai.eltano.R
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.CardRepository

import android.content.Context

import java.io.File
import java.util.Date

import app.http.MonitorClientFactory
import app.http.CookieInterceptor
import ai.eltano.server.model.request.CreateAudioInfo
import ai.eltano.server.model.request.CreateCardReq
import ai.eltano.server.model.request.CreateTextInfo
import ai.eltano.server.model.request.TextInfoReq
import ai.eltano.server.model.request.UpdateCardReq
import com.tencent.mmkv.a
import com.tencent.mmkv.g
import com.tencent.mmkv.h
import com.tencent.mmkv.m
import com.tencent.mmkv.r
import com.tencent.mmkv.u
import timber.log.Timber
import state.SharedState
import app.util.MmkvManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 上传会话管理器
 * 负责管理音频文件上传的整个流程
 */
class UploadSessionManager(
    val cardRepository: CardRepository,
    val fileUploader: MediaUploader,
    val apiServerFactory: MonitorClientFactory,
    val monitorClient: MonitorClient
) {

    /**
     * 可中断的上传方法，支持取消
     * @param context 应用上下文
     * @param wavPath 音频文件路径
     * @param cardId 可选的卡片ID
     * @param imgs 图片UrlBean列表
     * @param videos 视频UrlBean列表
     * @param audioDuration 音频时长（秒）
     * @param title 标题，为空时使用默认值
     * @param content 内容，为空时使用默认值
     * @param onStep 步骤回调
     * @param onError 错误回调
     * @param onSuccess 成功回调
     */
    suspend fun uploadFile(
        context: Context,
        wavPath: String,
        cardId: Int? = null,
        imgs: List<UrlBean>,
        videos: List<UrlBean>,
        audioDuration: Double,
        title: String = "",
        content: String = "",
        onStep: (step: String) -> Unit,
        onError: (msg: String, cause: Throwable?) -> Unit,
        onSuccess: (card: CardEntry) -> Unit,
        coroutineContext: String? = null
    ) {
        // onStep and onError run on the IO dispatcher, not the main thread; only onSuccess is
        // posted to Dispatchers.Main.
        withContext(Dispatchers.IO) {
            // 1. 固定卡片类型为音频卡片
            val cardType = 3
            
            // 2. 检查音频文件是否存在
            onStep("检查音频文件...")
            // An invalid file throws IllegalStateException out of uploadFile instead of going
            // through onError, and so does a missing user id below.
            val wavFile = requireValidFile(context, File(wavPath))
            
            // 3. 创建或更新云端卡片
            var finalCardId: Long
            onStep("创建卡片...")

            // Neither the update nor the create response carries a share URL, so this stays empty.
            var shareUrl = ""
            
            // A non-null cardId takes the update path. An UpdateCardReq with the title and with
            // content as the summary is sent, then the file is uploaded, and the given card id is
            // the one returned.
            if (cardId != null) {
                // 如果cardId已有值，代表之前已经上传过，更新卡片
                finalCardId = cardId.toLong()
                val updateResult = cardRepository.updateCardReq(
                    cardId = cardId,
                    updateReq = UpdateCardReq(textInfo = TextInfoReq(title = title, summary = content))
                )

                // Any failure is reported and stops the upload.
                if (updateResult.isFailure) {
                    onError("更新卡片信息失败: ${updateResult.exceptionOrNull()?.message}", updateResult.exceptionOrNull())
                    return@withContext
                }
                
                // Called only for its check: with no user id it throws before the file upload
                // starts.
                requireUserId(context) // 当前用户
                // A failed upload is reported and stops before onSuccess.
                val uploadResult = fileUploader.uploadFiles(context, wavFile, audioDuration)
                // Any result other than UploadResult.Success counts as a failure, and no cause is
                // passed to onError.
                if (uploadResult !is UploadResult.Success) {
                    onError("文件上传失败", null)
                    return@withContext
                }
            } else {
                // 其他情况，都是新建卡片
                val cardEntry = cardRepository.createCard(
                    CreateCardReq(
                        categoryId = cardType,
                        createdBy = requireUserId(context),
                        textInfo = CreateTextInfo(title = title, summary = content),
                        audioInfo = CreateAudioInfo(duration = audioDuration, format = "m4a")
                    )
                ).getOrNull()
                
                // getOrNull turns a failed create into null, so the failure's cause is not passed
                // to onError.
                if (cardEntry == null) {
                    onError("创建卡片失败: 返回为空", null)
                    return@withContext
                }
                finalCardId = cardEntry.id.toLong()
                requireUserId(context)
                // Checked after the card is created; when the user is not logged in, the upload is
                // skipped and onError reports it.
                if(UserSession.isLoggedIn()) {
                    val uploadResult = fileUploader.uploadFiles(
                        context, wavFile, audioDuration
                    )
                    // A failed upload is reported and stops before onSuccess. The returned entry
                    // carries the given content, not the uploaded path.
                    if (uploadResult is UploadResult.Success) {
                        Timber.d("文件上传成功: " + uploadResult.audioFileViewsItem.path)
                    } else {
                        onError("文件上传失败", null)
                        return@withContext
                    }
                } else {
                    onError("未登录，无法上传文件", null)
                    return@withContext
                }
            }
            
            // 5. 调用回调
            withContext(Dispatchers.Main) {
                // 6. 返回卡片
                onSuccess(
                    CardEntry(
                        id = finalCardId,
                        description = content,
                        shareUrl = shareUrl
                    )
                )
            }
        }
    }
    
    /**
     * 验证文件有效性
     * @param context 应用上下文
     * @param audioFile 音频文件对象
     * @return 有效的文件对象
     * @throws IllegalStateException 如果文件无效则抛出异常
     */
    fun requireValidFile(context: Context, audioFile: File?): File {
        // A null file, a missing path, a directory or a zero-length file all give null here, so
        // each of them fails the check below.
        val file = audioFile?.takeIf { it.exists() && it.isFile && it.length() > 0 }
        // The exception message is the upload_mgr_error_invalid_audio_file string resource.
        checkNotNull(file) {
            context.getString(R.string.upload_mgr_error_invalid_audio_file)
        }
        return file
    }
    
    /**
     * 获取当前用户ID
     * @param context 应用上下文
     * @return 用户ID
     * @throws IllegalStateException 如果未登录则抛出异常
     */
    fun requireUserId(context: Context): Int {
        // A null user id throws with the not-logged-in message, and callers in this class use that
        // throw as a login check.
        return UserSession.getUserId() ?: throw IllegalStateException(
            context.getString(R.string.upload_mgr_error_user_not_logged_in)
        )
    }
    

    companion object {
        /**
         * The current user is set in MmkvManager and CookieInterceptor before the try, so failures
         * there reach the caller, while the reads and logging after it are guarded.
         */
        fun checkCookieStorage(manager: UploadSessionManager, userId: Int) {
            manager.apply {
                MmkvManager.setCurrentUser(userId)
                CookieInterceptor.setCurrentUserId(userId.toString())
                val userIdStr = userId.toString()
                try {
                    SharedState.logger.info("======== 检查Cookie存储状态 ========")
                    // Keys are per user: for user 42 they are session_id_42 and
                    // session_expires_42.
                    val kv = MmkvManager.getStore("cookie_storage", false)
                    val sessionKey = "session_id_$userIdStr"
                    val expiryKey = "session_expires_$userIdStr"

                    // 检查存储的SessionID
                    val storedSessionId = kv.h(sessionKey)
                    val storedExpiry = kv.g(0L, expiryKey)
                    val storedCurrentUserId = kv.h("current_user_id")

                    SharedState.logger.info("Cookie存储检查 - 用户ID: $userIdStr")
                    SharedState.logger.info("Cookie存储检查 - Session Key: $sessionKey")
                    SharedState.logger.info("Cookie存储检查 - 存储的SessionID: ${maskSessionId(storedSessionId)}")
                    SharedState.logger.info("Cookie存储检查 - 存储的过期时间: $storedExpiry")
                    SharedState.logger.info("Cookie存储检查 - 存储的当前用户ID: $storedCurrentUserId")

                    // The stored expiry is read as epoch milliseconds by Date, and a value of 0 or
                    // less skips the date comparison.
                    if (storedExpiry > 0) {
                        val expiryDate = Date(storedExpiry)
                        val currentDate = Date()
                        SharedState.logger.info("Cookie存储检查 - 过期日期: $expiryDate")
                        SharedState.logger.info("Cookie存储检查 - 当前日期: $currentDate")
                        SharedState.logger.info("Cookie存储检查 - 是否过期: ${currentDate.after(expiryDate)}")
                    }

                    // 列出所有存储的key
                    val allKeys = kv.a()
                    SharedState.logger.info(
                        "Cookie存储检查 - 所有存储的键: ${
                            allKeys?.toList()
                        }"
                    )

                    SharedState.logger.info("======== Cookie存储状态检查完成 ========")
                } catch (e: Exception) {
                    // Any exception while reading or logging is logged here and not rethrown.
                    SharedState.logger.exception(e, "检查Cookie存储状态失败")
                }
            }


        }

        /**
         * Returns the user's session id, or null when none is stored, none can be claimed from
         * temporary storage, or the stored one has expired.
         */
        fun getSessionId(manager: UploadSessionManager, userId: Int): String? {
            return manager.run {
                // 从cookie_storage获取
                val kv = MmkvManager.getStore("cookie_storage", false)
                var sessionId: String? = kv.h("session_id_$userId")

                // 添加详细日志
                SharedState.logger.info("======== 获取SessionID ========")
                SharedState.logger.info("用户ID: $userId")
                SharedState.logger.info("Session Key: session_id_$userId")
                SharedState.logger.info("SessionID: ${maskSessionId(sessionId)}")

                // An empty stored id is treated the same as a missing one.
                if (sessionId.isNullOrEmpty()) {
                    SharedState.logger.warn("用户SessionID不存在，尝试从临时存储中恢复")
                    // 尝试获取临时SessionID并关联到当前用户
                    val tempSessionId = kv.h("temp_session_id")
                    val tempExpiry = kv.g(0L, "temp_session_expires")

                    // The temporary id is claimed only when it is non-empty and its expiry is 0 or
                    // not yet passed. For example, tempExpiry 0 claims it at any time, while
                    // tempExpiry 1000 with the clock at 2000 does not.
                    if (!tempSessionId.isNullOrEmpty() && !(tempExpiry > 0 && System.currentTimeMillis() > tempExpiry)) {
                        SharedState.logger.info("发现临时SessionID，尝试关联到用户")
                        kv.r("session_id_$userId", tempSessionId)
                        if (tempExpiry > 0) {
                            kv.m(tempExpiry, "session_expires_$userId")
                        }
                        // 清除临时存储
                        kv.u("temp_session_id")
                        kv.u("temp_session_expires")
                        SharedState.logger.info("成功将临时SessionID关联到用户[$userId]")
                        // A session claimed this way was checked against its temporary expiry.
                        sessionId = tempSessionId
                    } else {
                        // When nothing can be claimed, sessionId stays null or empty, and that
                        // value is returned.
                        SharedState.logger.error("无法获取SessionID - 用户SessionID和临时SessionID都不存在")
                        SharedState.logger.error("可能的原因：")
                        SharedState.logger.error("1. 用户未登录或登录信息已过期")
                        SharedState.logger.error("2. 服务器未返回Set-Cookie头")
                        SharedState.logger.error("3. CookieInterceptor未正确处理Set-Cookie头")

                        // 列出所有存储的key便于调试
                        val allKeys = kv.a()
                        SharedState.logger.error("Cookie存储中的所有键: ${allKeys?.toList()}")
                    }
                } else {
                    // 检查SessionID是否过期
                    val expiryTimestamp =
                        kv.g(0L, "session_expires_$userId")
                    // An expiry of 0 is never treated as expired here. A positive expiry in the
                    // past makes the method return null, for example expiry 1000 with the clock at
                    // 2000.
                    if (expiryTimestamp > 0 && System.currentTimeMillis() > expiryTimestamp) {
                        SharedState.logger.warn("SessionID已过期，清除它")
                        kv.u("session_id_$userId")
                        kv.u("session_expires_$userId")
                        sessionId = null
                    }
                }

                SharedState.logger.info("最终SessionID: ${maskSessionId(sessionId)}")
                SharedState.logger.info("======== 获取SessionID完成 ========")

                // On the claim path this is the temporary id; on the expiry path it is null.
                sessionId
            }


        }

        // Keeps session identifiers out of the logs while still showing whether one is present.
        private fun maskSessionId(sessionId: String?): String? =
            if (sessionId.isNullOrEmpty()) sessionId else "***"
    }
}
