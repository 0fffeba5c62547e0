package ai.eltano.server.model.response

import ai.eltano.server.model.CategoryInfo
import ai.eltano.server.model.LabelInfo
import ai.eltano.server.model.TagInfo
import ai.eltano.server.model.TextInfo
import ai.eltano.server.model.TodoInfo
import ai.eltano.websocket.model.AudioInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only id is required; every other field defaults to null when its key is absent. imageInfoList is
 * typed List<Any>, so Moshi fills it with generic maps, lists, strings, numbers and booleans.
 */
@JsonClass(generateAdapter = true)
data class CardCalendarItem(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String? = null,
    @Json(name = "category") val category: CategoryInfo? = null,
    @Json(name = "label") val label: LabelInfo? = null,
    @Json(name = "tag_list") val tagList: List<TagInfo>? = null,
    @Json(name = "todo_info") val todoInfo: TodoInfo? = null,
    @Json(name = "image_info_list") val imageInfoList: List<Any>? = null,
    @Json(name = "is_pinned") val isPinned: Boolean? = null,
    @Json(name = "apple_id") val appleId: String? = null,
    @Json(name = "created_time") val createdTime: String? = null,
    @Json(name = "updated_time") val updatedTime: String? = null,
    @Json(name = "calendar_dates") val calendarDates: List<CalendarDate>? = null,
    @Json(name = "audio_info") val audioInfo: AudioInfo?= null,
    @Json(name = "text_info") val textInfo: TextInfo? = null
)
