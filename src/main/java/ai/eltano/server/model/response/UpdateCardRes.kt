package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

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
