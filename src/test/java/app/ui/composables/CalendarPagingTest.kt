package app.ui.composables

import app.calendar2.CalendarViewModel
import java.time.DayOfWeek
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The week strip's paging rules over CalendarViewModel's week offsets. */
class CalendarPagingTest {

    @Test
    fun pageOfADateShowsThatDateAndASwipeKeepsTheWeekday() {
        val date = LocalDate.now().plusDays(45)
        val page = CalendarViewModel.weekOffsetOf(date)
        val days = weekPageDays(page)
        assertEquals(7, days.size)
        assertEquals(DayOfWeek.SUNDAY, days.first().dayOfWeek)
        assertTrue(date in days)
        // Landing on the selected date's own page selects nothing new.
        assertEquals(date, weekPageDate(page, date))

        // Swiping a week keeps the weekday.
        val wednesday = LocalDate.now().with(DayOfWeek.WEDNESDAY)
        val wednesdayPage = CalendarViewModel.weekOffsetOf(wednesday)
        assertEquals(wednesday.plusWeeks(1), weekPageDate(wednesdayPage + 1, wednesday))
        assertEquals(wednesday.minusWeeks(3), weekPageDate(wednesdayPage - 3, wednesday))
        // A Sunday stays the first day of its week.
        val sunday = wednesday.minusDays(3)
        assertEquals(sunday.plusWeeks(2), weekPageDate(wednesdayPage + 2, sunday))
    }
}
