package app.format

import ai.eltano.server.model.response.CardCalendarItem

/**
 * The text a card shows in the calendar: its title, else its to-do's name, else the first line of its
 * summary or transcription; an untitled card gives "".
 */
fun formatDurationParts(card: CardCalendarItem): String =
    card.title?.takeIf { it.isNotBlank() }
        ?: card.todoInfo?.name?.takeIf { it.isNotBlank() }
        ?: card.textInfo?.summary?.let(::firstLineOf)
        ?: card.textInfo?.transcription?.let(::firstLineOf)
        ?: ""

private fun firstLineOf(text: String): String? = text.lineSequence().map { it.trim() }.firstOrNull { it.isNotEmpty() }
