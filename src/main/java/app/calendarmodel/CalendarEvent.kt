package app.calendarmodel

import ai.eltano.server.model.response.CardCalendarItem
import ai.eltano.ui.calendar.model.EventSource
import java.time.LocalDateTime

/**
 * One entry on the calendar: an app card placed on a day (possibly one piece of a card that spans
 * several days) or an event read from the device calendar.
 *
 * The constructor takes the names the mapper passes (`sourceCard`, `startTime`, ...); the screens
 * and the view model read the shorter property names (`card`, `start`, `end`, `allDay`, `source`).
 */
class CalendarEvent(
    sourceCard: CardCalendarItem?,
    startTime: LocalDateTime,
    endTime: LocalDateTime?,
    isAllDayEvent: Boolean,
    /** True for the second and later days of a card split across days. */
    val isContinuationDay: Boolean = false,
    sourceType: EventSource,
    /** Shown for events without a card (device-calendar events); cards show their own title. */
    val title: String? = sourceCard?.title,
    /** ARGB color of a device-calendar event, if its calendar has one. */
    val color: Int? = null,
) {
    val card: CardCalendarItem? = sourceCard

    /** The card, under the name the event capsules read. */
    val item: CardCalendarItem? get() = card
    val start: LocalDateTime = startTime
    val end: LocalDateTime? = endTime
    val allDay: Boolean = isAllDayEvent
    val source: EventSource = sourceType

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalendarEvent) return false
        return card == other.card && start == other.start && end == other.end &&
            allDay == other.allDay && isContinuationDay == other.isContinuationDay &&
            source == other.source && title == other.title && color == other.color
    }

    override fun hashCode(): Int {
        var result = card?.hashCode() ?: 0
        result = 31 * result + start.hashCode()
        result = 31 * result + (end?.hashCode() ?: 0)
        result = 31 * result + allDay.hashCode()
        result = 31 * result + isContinuationDay.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (color ?: 0)
        return result
    }

    override fun toString(): String =
        "CalendarEvent(card=${card?.id}, start=$start, end=$end, allDay=$allDay, " +
            "isContinuationDay=$isContinuationDay, source=$source, title=$title)"
}
