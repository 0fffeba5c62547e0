/*
 * Carries one required integer id, mapped to the JSON key id.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteCardTaskItem(

    @Json(name = "id")
    val id: Int,

)
