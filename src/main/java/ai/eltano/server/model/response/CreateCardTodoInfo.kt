package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.TimeZone

/**
 * The todo part of a card just created. name is the only required key; children nests this type to
 * any depth. time_zone and is_allday may not be null; when absent they fall back to the device's
 * time zone and false.
 */
@JsonClass(generateAdapter = true)
data class CreateCardTodoInfo(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "name") val name: String,
    @Json(name = "start_time") val startTime: String? = null,
    @Json(name = "end_time") val endTime: String? = null,
    @Json(name = "duration_unit") val durationUnit: String? = null,
    @Json(name = "reminder_unit") val reminderUnit: String? = null,
    @Json(name = "reminder_time") val reminderTime: String? = null,
    @Json(name = "reminder_type") val reminderType: String? = null,
    @Json(name = "repeat_type") val repeatType: String? = null,
    @Json(name = "repeat_interval") val repeatInterval: Int? = null,
    @Json(name = "repeat_value") val repeatValue: List<Any>? = null,
    @Json(name = "time_zone") val timeZone: String = TimeZone.getDefault().id,
    @Json(name = "is_allday") val isAllday: Boolean = false,
    @Json(name = "children") val children: List<CreateCardTodoInfo>? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "completion_time") val completionTime: String? = null
)
