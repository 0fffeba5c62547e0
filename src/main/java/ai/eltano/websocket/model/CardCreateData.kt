package ai.eltano.websocket.model

import ai.eltano.server.model.CardItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The data of a ws/card/create (or /ws/card) answer: the cards that were made, and on progress
 * messages the processing status, the final flag (2 on the last message) and the media id.
 */
@JsonClass(generateAdapter = true)
data class CardCreateData(
    @Json(name = "card_info_list") val cardInfoList: List<CardItem>? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "final") val final: Int? = null,
    @Json(name = "media_id") val mediaId: String? = null,
)
