package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 套餐等待信息
 */
@JsonClass(generateAdapter = true)
data class OnHoldInfo(
    /**
     * 套餐代码
     */
    @Json(name = "plan_code")
    val planCode: String,

    /**
     * 套餐名称
     */
    @Json(name = "plan_name")
    val planName: String,

    /**
     * 产品ID
     */
    @Json(name = "product_id")
    val productId: String? = null,

    /**
     * 平台
     */
    @Json(name = "platform")
    val platform: String? = null,

    /**
     * 结束时间
     */
    @Json(name = "end_time")
    val endTime: String? = null
)
