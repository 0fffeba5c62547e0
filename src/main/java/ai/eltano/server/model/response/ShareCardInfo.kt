package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is optional. The Any? fields hold whatever Moshi builds from raw JSON, such as maps,
 * lists, strings, numbers or booleans.
 */
@JsonClass(generateAdapter = true)
data class ShareCardInfo(
    @Json(name = "category")
    val category: ShareCategoryInfo? = null,
    @Json(name = "text_info")
    val textInfo: ShareTextInfo? = null,
    @Json(name = "todo_info")
    val todoInfo: Any? = null,
    @Json(name = "audio_info")
    val audioInfo: ShareAudioInfo? = null,
    @Json(name = "image_info")
    val imageInfo: Any? = null,
    @Json(name = "speaker_list")
    val speakerList: Any? = null,
    @Json(name = "location")
    val location: Any? = null
)
