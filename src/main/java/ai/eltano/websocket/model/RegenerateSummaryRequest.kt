package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 重新生成摘要请求模型
 */
@JsonClass(generateAdapter = true)
data class RegenerateSummaryRequest(
  @Json(name = "operation") val operation: String = "regenerate_summary",
  @Json(name = "card_id") val cardId: Int,
  @Json(name = "is_generate_summary_image") val isGenerateSummaryImage: Boolean = true,
  @Json(name = "media_id") val mediaId: String,
  @Json(name = "source_media_id") val sourceMediaId: String? = null,
)
