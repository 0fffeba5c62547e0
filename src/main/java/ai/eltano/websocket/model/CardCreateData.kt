package ai.eltano.websocket.model

import ai.eltano.server.model.CardItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The data of the final ws/card/create answer: the cards that were made.
 */
@JsonClass(generateAdapter = true)
data class CardCreateData(
    @Json(name = "card_info_list") val cardInfoList: List<CardItem>? = null
)
