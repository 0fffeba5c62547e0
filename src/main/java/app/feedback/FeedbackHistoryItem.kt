package app.feedback

/**
 * 反馈历史条目。
 */
data class FeedbackHistoryItem(
    val id: String,
    val title: String,
    val timeText: String,
    val thumbnailUrls: List<String>,
)
