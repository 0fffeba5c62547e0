package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 文本卡片响应
 */
@JsonClass(generateAdapter = true)
data class TextCardResponse(
    @Json(name = "code")
    val code: Int? = null,
    
    @Json(name = "msg")
    val msg: String? = null,
    
    @Json(name = "data_type")
    val dataType: Int? = null,
    
    @Json(name = "data")
    val `data`: ai.eltano.websocket.model.TextCardData? = null,
)
