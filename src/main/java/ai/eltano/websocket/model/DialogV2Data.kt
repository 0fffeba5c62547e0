package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 对话 v2 消息的 data 字段。
 *
 * thread_id / snapshot_id / final / follow_up_questions 为可选字段，缺省时为 null。
 */
@JsonClass(generateAdapter = false)
data class DialogV2Data(
    val seq: Int,
    val action: String,
    val payload: DialogV2Payload? = null,
    val timestamp: Long,
    @Json(name = "thread_id") val threadId: String? = null,
    @Json(name = "snapshot_id") val snapshotId: String? = null,
    @Json(name = "final") val finall: Boolean? = null,
    @Json(name = "follow_up_questions") val followUpQuestions: List<String>? = null
)
