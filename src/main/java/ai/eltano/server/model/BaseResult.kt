package ai.eltano.server.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class BaseResult<T>(
    @Json(name = "code") @get:JvmName("code") val code: Int = 0,
    @Json(name = "msg") @get:JvmName("msg") val msg: String? = "",
    @Json(name = "data") val data: T? = null
) : IApiResponse {
    // IApiResponse is a Java interface, whose getters a Kotlin property can't override.
    override fun getCode(): Int = code
    override fun getMsg(): String? = msg

    override fun isSuccess(): Boolean {
        return super.isSuccess()
    }
}
