/*
 * Describes one shown card: its ids, its source, a duration and flags for whether it has audio,
 * text, images or no content.
 */
package app.cardlist

import app.card.Card

data class VisibleListenerResult(
    val card: Card,
    val taskId: String,
    val flowTraceId: String?,
    val source: String,
    val cardId: String,
    val durationMs: Long,
    val isEmptyContent: Boolean,
    val hasAudio: Boolean,
    val hasText: Boolean,
    val hasImage: Boolean,
)
