/*
 * Response carrying a single required task_id string.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateCategoryRes(
    @Json(name = "task_id") val taskId: String
)
