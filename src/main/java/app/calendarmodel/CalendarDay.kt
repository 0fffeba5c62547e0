package app.calendarmodel

import ai.eltano.ui.calendar.model.EventSource
import java.time.LocalDate

/**
 * Everything the calendar shows on one date: all-day events, timed events in start order, and the
 * timed events gathered into overlap groups.
 */
data class CalendarDay(
    val date: LocalDate,
    val allDayEvents: List<CalendarEvent>,
    val timedEvents: List<CalendarEvent>,
    val eventGroups: List<CalendarEventGroup>,
) {
    /** The app's own entries of the day (cards), all-day ones first. */
    val events: List<CalendarEvent>
        get() = (allDayEvents + timedEvents).filter { it.source != EventSource.SYSTEM_CALENDAR }

    /** The entries read from the device calendars, all-day ones first. */
    val systemEvents: List<CalendarEvent>
        get() = (allDayEvents + timedEvents).filter { it.source == EventSource.SYSTEM_CALENDAR }
}
