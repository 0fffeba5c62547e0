package app.feedback

/**
 * 操作错误。
 */
data class Error(val message: String) : FeedbackState()
