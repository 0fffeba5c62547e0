package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable and defaults to null, so a key that is absent or explicitly null
 * leaves it null. The Any? fields hold whatever generic structure Moshi's Any adapter yields.
 */
@JsonClass(generateAdapter = true)
data class CardShareResultRes(
    @Json(name = "category") val category: ShareCategoryInfo? = null,
    @Json(name = "text_info") val textInfo: ShareTextInfo? = null,
    @Json(name = "todo_info") val todoInfo: Any? = null,
    @Json(name = "audio_info") val audioInfo: ShareAudioInfo? = null,
    @Json(name = "image_info") val imageInfo: Any? = null,
    @Json(name = "speaker_list") val speakerList: Any? = null,
    @Json(name = "location") val location: Any? = null,
    @Json(name = "dialog_message_share_info_list") val dialogMessageShareInfoList: List<DialogMessageShareInfo>? = null,
    @Json(name = "is_save_supported") val isSaveSupported: Boolean? = null
)
