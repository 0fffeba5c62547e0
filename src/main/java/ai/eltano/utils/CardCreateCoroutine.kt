/*
 * Creates cards over a WebSocket for the logged-in user. It looks up the user and the session ID,
 * converts the image indexes and flag marks into event payloads, and sends them to the card
 * repository with the default time zone and the speech language code. Socket progress goes to both
 * progressCallback and onResult, while coarse stage messages go to onProgress. The response is
 * returned, or null when there is no user or session, when creation fails, or when any step
 * throws.
 */
package ai.eltano.utils

import ai.eltano.R
import ai.eltano.service.model.FlagData
import ai.eltano.websocket.model.CardCreateResponse
import ai.eltano.websocket.model.ImageInfo
import ai.eltano.websocket.model.MarkInfo
import android.content.Context
import java.util.TimeZone
import language.getSpeakLanguageCode
import state.c_2

/**
 * 通过 WebSocket 创建卡片，并通过回调报告进度
 */
suspend fun cardCreateCoroutine(
    sessionManager: CardUploadManager,
    onProgress: (String) -> Unit,
    context: Context,
    imageIndexes: List<Int>,
    flags: List<FlagData>,
    title: String?,
    description: String?,
    cardType: Int?,
    thumbnailUrl: String?,
    duration: Double,
    source: String?,
    progressCallback: (Int, String) -> Unit,
    onResult: (String) -> Unit
): CardCreateResponse? {
    val logger = c_2.a
    return try {

        // 获取用户ID
        val userId = UserSession.getUserId()
        // A missing user stops before the session lookup, and null is returned without any
        // onProgress message.
        if (userId == null) {
            logger.c("无法获取用户ID - 用户可能未登录")
            return null
        }

        // 获取SessionID
        val sessionId = sessionManager.getSessionId(userId)

        // 检查SessionID是否存在
        if (sessionId.isNullOrEmpty()) {
            // An empty session ID is treated like a missing one, so the socket is never opened
            // without it.
            logger.c( "无法获取SessionID - 用户ID: $userId")
            logger.c("请检查：")
            logger.c("1. 用户是否已登录")
            logger.c("2. 服务器是否返回了Set-Cookie头")
            logger.c("3. CookieInterceptor是否正确处理了Set-Cookie头")
            return null
        }

        // 创建WebSocket卡片
        onProgress(context.getString(R.string.upload_mgr_progress_communicating))

        // 将参数转换为卡片创建事件所需格式（时间由毫秒换算为秒）
        val imageInfoList: List<ImageInfo> = imageIndexes.map { ImageInfo(index = it) }
        // Flag times are milliseconds: start=end=2500 becomes a point mark at 2.5 s, while
        // start=1000, end=4000 becomes a range from 1.0 to 4.0 s.
        val markInfoList: List<MarkInfo> = flags.map { flag ->
            if (flag.start == flag.end) {
                MarkInfo(type = "point", time = flag.start / 1000.0, start = null, end = null)
            } else {
                MarkInfo(type = "range", time = null, start = flag.start / 1000.0, end = flag.end / 1000.0)
            }
        }
        val timezone = TimeZone.getDefault().id
        val language = getSpeakLanguageCode()

        logger.b("WebSocket参数 - 时区: $timezone, 语言: $language")

        // The base URL is read from BackendEndpoint's current state at call time, and a null title
        // is sent as a single space.
        val createCardResponse = sessionManager.cardRepository.createCardSocket(
            baseUrl = BackendEndpoint.getBaseUrl(),
            sessionId = sessionId,
            title = title ?: " ",
            description = description,
            timezone = timezone,
            language = language,
            mode = cardType,
            imageInfoList = imageInfoList,
            markInfoList = markInfoList,
            thumbnailUrl = thumbnailUrl,
            musicUrl = null,
            audioDuration = duration,
            audioSource = source,
            onProgress = { progress, status ->
                progressCallback(progress, status)
                onResult(status)
            },
        )


        // The 95 stage is reported only on success, and the card count falls back to 0 when data
        // or its list is null.
        if (createCardResponse != null) {
            progressCallback(95, context.getString(R.string.upload_mgr_stage_processing_result))
            logger.b("WebSocket卡片创建完成: $createCardResponse")

            // 显示卡片创建成功信息
            val cardCount = createCardResponse.data?.cardInfoList?.size ?: 0
            onProgress(context.getString(R.string.upload_mgr_progress_card_create_success_with_count_format, cardCount))
        } else {
            logger.c("WebSocket卡片创建失败")
            onProgress(context.getString(R.string.upload_mgr_progress_card_create_failed))
        }

        return createCardResponse

    } catch (e: Exception) {
        // An exception from any step above is logged, reported through onProgress with its message
        // or the unknown-error text, and turned into a null result.
        logger.d(e, "WebSocket创建卡片异常")

        onProgress(context.getString(R.string.upload_mgr_progress_card_create_exception_format, e.message ?: context.getString(R.string.error_messsage_UNKNOWN)))
        null
    }
}
