/*
 * Treats text as a reminder request only when it contains both an action keyword, matched
 * case-insensitively, and a time expression such as a day word or an hour like 3点.
 */
package app.briralia

object ReminderDetector {
    val reminderKeywords = listOf(
        "创建",
        "新建",
        "添加",
        "提醒我",
        "记得",
        "安排",
        "待办",
        "todo"
    )

    val timePattern = Regex("今天|明天|后天|上午|中午|下午|晚上|今晚|明早|周[一二三四五六日天]|\\d{1,2}[点:：]")

    fun isReminderText(text: String): Boolean {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return false

        val hasKeyword = this.reminderKeywords.any {
            trimmed.contains(
                it,
                true
            )
        }
        val hasTime = this.timePattern.containsMatchIn(trimmed)
        // Example: "提醒我明天开会" matches 提醒我 and 明天, so the result is true.
        return hasKeyword && hasTime
    }
}
