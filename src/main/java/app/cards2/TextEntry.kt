/*
 * Holds one text body with its timestamp for timestamp-ordered merging.
 */
package app.cards2

// 文本条目
class TextEntry(
    content: String,
    timestamp: Long
) : TimedEntry(timestamp) {
    val text: String = content
}
