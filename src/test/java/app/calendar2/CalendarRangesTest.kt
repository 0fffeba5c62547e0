package app.calendar2

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The calendar's week pages (CalendarViewModel.weekOffsetOf / weekStartOf). */
class CalendarRangesTest {

    @Test
    fun weekPagesStartOnSundayAndCountWholeWeeks() {
        val today = LocalDate.now()
        val thisWeek = CalendarViewModel.weekOffsetOf(today)
        val start = CalendarViewModel.weekStartOf(thisWeek)
        // The week page of today starts on the Sunday on or before today.
        assertEquals(java.time.DayOfWeek.SUNDAY, start.dayOfWeek)
        assertTrue(!start.isAfter(today) && start.plusDays(6) >= today)
        // Every day of a week maps to the same page, the next Sunday to the next one.
        for (day in 0L..6L) assertEquals(thisWeek, CalendarViewModel.weekOffsetOf(start.plusDays(day)))
        assertEquals(thisWeek + 1, CalendarViewModel.weekOffsetOf(start.plusDays(7)))
        assertEquals(thisWeek - 1, CalendarViewModel.weekOffsetOf(start.minusDays(1)))
        assertEquals(start.plusWeeks(5), CalendarViewModel.weekStartOf(thisWeek + 5))
    }
}
