package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 保存分享卡片请求 DTO。
 * 载荷字段 snake_case 用 [Json] 映射 → {"share_id":"..."}。
 */
@JsonClass(generateAdapter = true)
data class SaveSharedCardReq(
    @Json(name = "share_id") val shareId: String,
)
