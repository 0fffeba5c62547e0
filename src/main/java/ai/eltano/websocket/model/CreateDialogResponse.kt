package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * CreateDialogResponse - 创建对话响应
 */
@JsonClass(generateAdapter = true)
data class CreateDialogResponse(
    val code: Int,
    val message: String? = null,
    val msg: String? = null,
    val data: DialogData? = null,
    @Json(name = "data_type")
    val dataType: Int? = null,
    @Json(name = "thread_id")
    val threadId: String? = null,
    @Json(name = "snapshot_id")
    val snapshotId: String? = null,
    @Json(name = "final")
    val final: Boolean? = null
)
