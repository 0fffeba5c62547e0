package ai.eltano.websocket.model

import ai.eltano.server.model.LocationData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The message sent on ws/card/create to finish a card: status (e.g. "finish"), text, the audio, the
 * images and the marks. status, text, image_info_list and mark_info_list are required.
 */
@JsonClass(generateAdapter = true)
data class CardCreateRequest(
    @Json(name = "status") val status: String,
    @Json(name = "text") val text: String,
    @Json(name = "audio_id") val audioId: Int?,
    @Json(name = "image_info_list") val imageInfoList: List<ImageInfo>,
    @Json(name = "mark_info_list") val markInfoList: List<MarkInfo>,
    @Json(name = "create_card_type") val createCardType: String? = null,
    @Json(name = "location_info") val locationInfo: LocationData? = null,
    @Json(name = "is_generate_summary_image") val isGenerateSummaryImage: Boolean = false
)
