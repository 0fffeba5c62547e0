package app.calendardata

/** One day of the calendar as the month and week views draw it: its app events and device events. */
typealias DayData = app.calendarmodel.CalendarDay
