package app.mapper

import ai.eltano.server.model.response.FeedbackItem
import ai.eltano.server.model.response.FeedbackListResponse
import app.feedback.FeedbackHistoryItem
import calendar.CalendarEventMapper
import java.time.format.DateTimeFormatter

private val historyTimeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

/** The rows of the feedback history for one page of the server's list, in the server's order. */
fun FeedbackListResponse.toHistoryItems(): List<FeedbackHistoryItem> = list.map { it.toHistoryItem() }

/**
 * One history row: the feedback's text (or, without text, its product types), its creation time
 * in local time, and the image attachments to preview.
 */
fun FeedbackItem.toHistoryItem(): FeedbackHistoryItem {
    val title = content?.takeIf { it.isNotBlank() }
        ?: productTypeList.orEmpty().joinToString(", ") { it.name }
    val time = CalendarEventMapper.parseDateTime(createdTime)?.format(historyTimeFormat) ?: createdTime.orEmpty()
    val images = attachmentInfoList.orEmpty().filter { it.type == "image" }.map { it.url }
    return FeedbackHistoryItem(id.toString(), title, time, images)
}
