package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * API response for text content sharing.
 *
 * @property code Response status code.
 * @property msg Response message.
 * @property data List of content items.
 */
@JsonClass(generateAdapter = true)
data class ShareResponseText(
    @Json(name = "code")
    val code: Int,

    @Json(name = "msg")
    val msg: String,

    @Json(name = "data")
    val data: List<ShareResponseItem>
)
