package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 分页数据包装
 */
@JsonClass(generateAdapter = true)
data class PaginatedResult<T>(
    /**
     * 状态码
     */
    @Json(name = "code")
    @get:JvmName("code") val code: Int,

    /**
     * 错误描述
     */
    @Json(name = "msg")
    @get:JvmName("msg") val msg: String,

    /**
     * 分页信息
     */
    @Json(name = "pagination")
    val pagination: PaginationInfo,

    /**
     * 返回数据对象
     */
    @Json(name = "data")
    val data: T
) : IApiResponse {
    // IApiResponse is a Java interface, whose getters a Kotlin property can't override.
    override fun getCode(): Int = code
    override fun getMsg(): String = msg
}
