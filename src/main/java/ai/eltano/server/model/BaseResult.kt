package ai.eltano.server.model

import androidx.annotation.Keep
import jk.Json
import jk.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class BaseResult<T>(
    @Json(name = "code") override val code: Int = 0,
    @Json(name = "msg") override val msg: String? = "",
    @Json(name = "data") val data: T? = null
) : IApiResponse {

    override fun isSuccess(): Boolean {
        return super.isSuccess()
    }
}
