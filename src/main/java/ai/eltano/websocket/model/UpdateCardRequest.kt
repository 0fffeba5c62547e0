package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 更新卡片请求
 *
 * 格式：
 * {
 *   "operation": "update_card",
 *   "text": "...",
 *   "param": { ... },
 *   "media_id": "卡片的media_id",
 *   "source_media_id": "可选，源卡片ID"
 * }
 */
@JsonClass(generateAdapter = true)
data class UpdateCardRequest(
    val operation: String = "update_card",
    val text: String,
    val param: Param,
    @Json(name = "media_id") val mediaId: String,
    @Json(name = "source_media_id") val sourceMediaId: String? = null
)
