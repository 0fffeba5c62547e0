package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 词汇表项数据结构，表示一条词汇表记录。
 *
 * @param id 词汇表条目 ID，对应 JSON 字段 "id"
 * @param name 词汇名称/术语，对应 JSON 字段 "name"
 * @param description 词汇描述/解释（可选），对应 JSON 字段 "description"
 * @param status 词汇状态，默认 0，对应 JSON 字段 "status"
 * @param createdTime 创建时间字符串（可选），对应 JSON 字段 "created_time"
 * @see com.squareup.moshi.Json
 */
@JsonClass(generateAdapter = true)
data class GlossaryItem(
    @Json(name = "id")
    val id: Int,

    @Json(name = "name")
    val name: String,

    @Json(name = "description")
    val description: String? = null,

    @Json(name = "status")
    val status: Int = 0,

    @Json(name = "created_time")
    val createdTime: String? = null
)
