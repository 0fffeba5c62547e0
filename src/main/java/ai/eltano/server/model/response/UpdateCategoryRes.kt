package ai.eltano.server.model.response

import jk.Json
import jk.JsonClass

/**
 * taskId has no default, so a response without task_id fails to decode.
 */
@JsonClass(generateAdapter = true)
data class UpdateCategoryRes(
    @Json(name = "task_id") val taskId: String
)
