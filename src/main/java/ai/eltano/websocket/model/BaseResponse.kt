package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Base response model
 */
@JsonClass(generateAdapter = true)
data class BaseResponse(
    /** Status code */
    val code: Int,
    /** Message */
    val message: String? = null,
    /** Message (alternative field name) */
    val msg: String? = null,
    /** Data type */
    @Json(name = "data_type") val dataType: Int? = null,
    /** Additional data */
    val data: Any? = null,
)
