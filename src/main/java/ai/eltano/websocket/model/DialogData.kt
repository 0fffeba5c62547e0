/*
 * Data model for one dialog payload: nine optional lists of text pieces, intents, process entries,
 * cards, follow-up questions, card ids and statuses, plus a quick-create flag that defaults to
 * false.
 */
package ai.eltano.websocket.model

import ai.eltano.server.model.CardItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so any key may be missing from the JSON; the adapter below fills
 * in defaults for absent keys.
 */
@JsonClass(generateAdapter = true)
data class DialogData(
    val text: List<DialogTextItem>? = null,

    val intent: List<String>? = null,

    val process: List<Any>? = null,

    @Json(name = "card_info_list")
    val cardInfoList: List<CardItem>? = null,

    @Json(name = "reference_card_info_list")
    val referenceCardInfoList: List<CardItem>? = null,

    @Json(name = "follow_up_questions")
    val followUpQuestions: List<String>? = null,

    @Json(name = "create_card_id_list")
    val createCardIdList: List<Int>? = null,

    @Json(name = "update_card_id_list")
    val updateCardIdList: List<Int>? = null,

    @Json(name = "status_list")
    val statusList: List<StatusItem>? = null,

    // 快速创建
    val isQuickCreate: Boolean = false
)
