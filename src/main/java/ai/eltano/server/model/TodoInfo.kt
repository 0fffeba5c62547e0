package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only id lacks a default, so JSON without it cannot be read; every other property falls back to
 * null, and isCompleted alone is a var.
 */
@JsonClass(generateAdapter = true)
data class TodoInfo(
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "start_time")
    val startTime: String? = null,
    @Json(name = "end_time")
    val endTime: String? = null,
    @Json(name = "duration_unit")
    val durationUnit: String? = null,
    @Json(name = "reminder_time")
    val reminderTime: String? = null,
    @Json(name = "reminder_unit")
    val reminderUnit: String? = null,
    @Json(name = "is_allday")
    val isAllday: Boolean? = null,
    @Json(name = "repeat_type")
    val repeatType: String? = null,
    @Json(name = "repeat_interval")
    val repeatInterval: Int? = null,
    @Json(name = "repeat_value")
    val repeatValue: List<Any>? = null,
    @Json(name = "is_completed")
    var isCompleted: Boolean? = null,
    @Json(name = "sort_order")
    val sortOrder: Int? = null,
    @Json(name = "children")
    val children: List<SubTaskItem>? = null
)
