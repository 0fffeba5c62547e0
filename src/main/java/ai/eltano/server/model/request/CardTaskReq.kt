/*
 * Holds optional lists of card creations, updates and deletions, each null when absent.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardTaskReq(
    @Json(name = "create_list")
    val createList: List<CreateCardReq>? = null,

    @Json(name = "update_list")
    val updateList: List<UpdateCardTaskItem>? = null,

    @Json(name = "delete_list")
    val deleteList: List<DeleteCardTaskItem>? = null
)
