package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of card/{card_id}/bind_tag: the tags the card is bound to.
 */
@JsonClass(generateAdapter = true)
data class BindTagReq(
    @Json(name = "tag_id_list") val tagIdList: List<Int>
)
