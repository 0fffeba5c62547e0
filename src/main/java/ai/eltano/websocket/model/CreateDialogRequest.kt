package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * CreateDialogRequest - 创建对话请求
 */
@JsonClass(generateAdapter = true)
data class CreateDialogRequest(
    val operation: String,
    val text: String,
    @Json(name = "audio_info")
    val audioInfo: AudioInfo,
    @Json(name = "image_info_list")
    val imageInfoList: List<ImageInfo>,
    @Json(name = "snapshot_id")
    val snapshotId: String?,
    @Json(name = "thread_id")
    val threadId: String?
)
