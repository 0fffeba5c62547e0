package app.calendarmodel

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
)
