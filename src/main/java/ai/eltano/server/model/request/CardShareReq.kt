package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 分享card链接时请求参数

@JsonClass(generateAdapter = true)
data class CardShareReq(
    @Json(name = "is_having_audio")
    val isHavingAudio: Boolean = false,

    @Json(name = "is_having_image")
    val isHavingImage: Boolean = false,

    @Json(name = "is_having_summary")
    val isHavingSummary: Boolean = false,

    @Json(name = "is_having_transcription")
    val isHavingTranscription: Boolean = false,

    @Json(name = "validity")
    val validity: Int,    // 分享的card链接有效期

    @Json(name = "is_save_supported")
    val isSaveSupported: Boolean = true, // 是否保存，默认true

    // 有交互内容处理
    @Json(name = "dialog_message_info_list")
    val dialogMessageInfoList: List<DialogMessageInfo>? = null
)
