package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request body describing a subtask.
 *
 * @property id The subtask ID
 * @property name The subtask name
 * @property parentId The parent task ID
 * @property reminderTime The reminder time
 * @property isCompleted Indicates if the subtask is completed
 * @property isDeleted True if the task is deleted, false otherwise
 */
@JsonClass(generateAdapter = true)
public data class TodoInfoTaskReq(
  @Json(name = "id")
  public val id: Int? = null,
  @Json(name = "name")
  public val name: String? = null,
  @Json(name = "parent_id")
  public val parentId: Int? = null,
  @Json(name = "reminder_time")
  public val reminderTime: String? = null,
  @Json(name = "is_completed")
  public val isCompleted: Boolean? = null,
  @Json(name = "is_deleted")
  public val isDeleted: Boolean? = null
)
