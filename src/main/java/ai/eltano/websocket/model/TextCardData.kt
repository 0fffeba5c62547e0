package ai.eltano.websocket.model

import ai.eltano.server.model.CardItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 文本卡片消息数据
 */
@JsonClass(generateAdapter = true)
data class TextCardData(
  @Json(name = "final") val final: Int? = null,
  @Json(name = "card_info_list") val cardInfoList: List<CardItem>? = null,
  @Json(name = "media_id") val mediaId: String? = null,
  @Json(name = "audio_id") val audioId: String? = null,
)
