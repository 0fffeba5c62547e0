package app.calendar2

import app.calendarmodel.CalendarEvent

/**
 * Orders the events of one day for display.
 */
object EventComparator {

    /**
     * All-day events: first day of a span before its continuation days, then by start, then by
     * title, so the order is stable between rebuilds.
     */
    val allDay: Comparator<CalendarEvent> = compareBy<CalendarEvent> { it.isContinuationDay }
        .thenBy { it.start }
        .thenBy { it.title.orEmpty() }

    /**
     * Timed events by start; at equal starts the shorter one first (an event without an end
     * counts as 30 minutes), then by title.
     */
    val chronological: Comparator<CalendarEvent> = compareBy<CalendarEvent> { it.start }
        .thenBy { it.end ?: it.start.plusMinutes(30) }
        .thenBy { it.title.orEmpty() }
}
