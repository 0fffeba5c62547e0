package ai.eltano.server.model.response

import jk.Json
import jk.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateCardRes(
    @Json(name = "id") val id: Int,
    @Json(name = "todo_id_list") val todoIdList: List<Int>? = null
) {
    /**
     * An absent key and an explicit null both give callers an empty list.
     */
    fun todoIdListOrEmpty(): List<Int> = todoIdList.orEmpty()
}
