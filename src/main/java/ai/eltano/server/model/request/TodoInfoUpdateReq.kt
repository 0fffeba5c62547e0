/*
 * Holds an update request for a to-do item, mapping snake_case JSON keys such as start_time,
 * repeat_value and sort_order onto nullable camelCase properties for Moshi.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property defaults to null, so a missing key and an explicit JSON null both give null.
 * repeatValue is untyped, so Moshi reads its JSON numbers as Double. id is val; the rest are var
 * and can change after parsing.
 */
@JsonClass(generateAdapter = true)
data class TodoInfoUpdateReq(
  @Json(name = "id") val id: Int? = null,
  @Json(name = "name") var name: String? = null,
  @Json(name = "parent_id") var parentId: Int? = null,
  @Json(name = "reminder_time") var reminderTime: String? = null,
  @Json(name = "is_completed") var isCompleted: Boolean? = null,
  @Json(name = "start_time") var startTime: String? = null,
  @Json(name = "end_time") var endTime: String? = null,
  @Json(name = "duration_unit") var durationUnit: String? = null,
  @Json(name = "reminder_unit") var reminderUnit: String? = null,
  @Json(name = "reminder_type") var reminderType: String? = null,
  @Json(name = "repeat_type") var repeatType: String? = null,
  @Json(name = "repeat_interval") var repeatInterval: Int? = null,
  @Json(name = "repeat_value") var repeatValue: List<Any>? = null,
  @Json(name = "time_zone") var timeZone: String? = null,
  @Json(name = "is_allday") var isAllday: Boolean? = null,
  @Json(name = "is_deleted") var isDeleted: Boolean? = null,
  @Json(name = "sort_order") var sortOrder: Long? = null
)
