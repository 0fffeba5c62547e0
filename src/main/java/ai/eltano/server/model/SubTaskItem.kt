/*
 * Holds one subtask record from JSON. The id is required and has no default, while the name, time
 * strings, completion flag and sort order are optional and default to null.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubTaskItem(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String? = null,
    @Json(name = "start_time") val startTime: String? = null,
    @Json(name = "end_time") val endTime: String? = null,
    @Json(name = "reminder_time") val reminderTime: String? = null,
    @Json(name = "is_completed") val isCompleted: Boolean? = null,
    @Json(name = "sort_order") val sortOrder: Long? = null,
)
