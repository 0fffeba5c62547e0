package ai.eltano.websocket.model

import ai.eltano.server.model.CardItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 对话 v2 消息的 data.payload 字段，全部字段可选，缺省时为 null。
 */
@JsonClass(generateAdapter = true)
data class DialogV2Payload(
    @Json(name = "status_list") val statusList: List<StatusItem>? = null,
    val content: String? = null,
    val done: Boolean? = null,
    @Json(name = "card_list") val cardList: List<CardItem>? = null,
    @Json(name = "batch_index") val batchIndex: Int? = null,
    @Json(name = "batch_total") val batchTotal: Int? = null
)
