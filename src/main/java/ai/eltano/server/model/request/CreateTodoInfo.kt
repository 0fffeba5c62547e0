/*
 * Holds a to-do entry that may contain child entries of the same type. Only name is required, and
 * every other property defaults to null, so a missing JSON key and an explicit JSON null both
 * leave it null. Each property maps to the snake_case key named in its Json annotation.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateTodoInfo(

    @Json(name = "name")
    val name: String,

    @Json(name = "children")
    val children: List<CreateTodoInfo>? = null,

    @Json(name = "start_time")
    val startTime: String? = null,

    @Json(name = "end_time")
    val endTime: String? = null,

    @Json(name = "reminder_time")
    val reminderTime: String? = null,

    @Json(name = "reminder_type")
    val reminderType: String? = null,

    @Json(name = "repeat_type")
    val repeatType: String? = null,

    @Json(name = "repeat_interval")
    val repeatInterval: Int? = null,

    @Json(name = "repeat_value")
    val repeatValue: List<Any>? = null,

    @Json(name = "time_zone")
    val timeZone: String? = null,

    @Json(name = "is_allday")
    val isAllday: Boolean? = null

)
