package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Single item in the share response data array.
 *
 * @property action Action type.
 * @property content Text content.
 * @property timestamp Timestamp of the content.
 * @property cardInfoList Card information (optional).
 */
@JsonClass(generateAdapter = true)
data class ShareResponseItem(
    @Json(name = "action")
    val action: String,

    @Json(name = "content")
    val content: String? = null,

    @Json(name = "timestamp")
    val timestamp: Long,

    @Json(name ="card_info_list")
    val cardInfoList: List<ShareCardInfo>? = null
)
