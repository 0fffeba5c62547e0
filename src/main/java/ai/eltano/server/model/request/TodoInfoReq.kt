package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request body describing a todo.
 *
 * @property isCompleted Indicates if the todo is completed
 * @property name The todo task name
 * @property reminderTime The reminder time
 * @property startTime The start time
 * @property endTime The end time
 * @property timeZone The todo time zone
 * @property isAllday True if it lasts all day, false otherwise
 */
@JsonClass(generateAdapter = true)
public data class TodoInfoReq(
  @Json(name = "is_completed")
  public val isCompleted: Boolean? = null,
  @Json(name = "name")
  public val name: String? = null,
  @Json(name = "reminder_time")
  public val reminderTime: String? = null,
  @Json(name = "start_time")
  public val startTime: String? = null,
  @Json(name = "end_time")
  public val endTime: String? = null,
  @Json(name = "time_zone")
  public val timeZone: String? = null,
  @Json(name = "is_allday")
  public val isAllday: Boolean? = null
)
