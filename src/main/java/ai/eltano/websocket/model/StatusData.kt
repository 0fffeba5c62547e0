package ai.eltano.websocket.model

import com.squareup.moshi.JsonClass

/**
 * 状态消息
 */
@JsonClass(generateAdapter = true)
data class StatusData(
  val status: String
)
