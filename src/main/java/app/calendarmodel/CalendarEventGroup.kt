package app.calendarmodel

/**
 * Timed events of one day whose times overlap (directly or through another member), in start
 * order. The day view lays out each group side by side.
 */
data class CalendarEventGroup(
    val events: List<CalendarEvent>,
)
