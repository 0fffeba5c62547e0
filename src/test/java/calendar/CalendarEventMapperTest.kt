package calendar

import ai.eltano.server.model.CategoryInfo
import ai.eltano.server.model.TodoInfo
import ai.eltano.server.model.response.CardCalendarItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import java.time.LocalDateTime

class CalendarEventMapperTest {

    private fun todo(start: String, end: String?, allDay: Boolean = false) = CardCalendarItem(
        id = 7,
        title = "Trip",
        category = CategoryInfo(1, "todo"),
        todoInfo = TodoInfo(id = 70, startTime = start, endTime = end, isAllday = allDay)
    )

    @Test
    fun timedTodoOverTwoNightsIsSplitPerDay() {
        // 22:00 on the 10th to 03:00 on the 12th touches three dates, so three events are
        // expected.
        val item = todo("2025-03-10 22:00:00", "2025-03-12 03:00:00")
        val events = CalendarEventMapper.toCalendarEvents(
            item, LocalDate.of(2025, 3, 1), LocalDate.of(2025, 3, 31)
        )

        assertEquals(3, events.size)
        // first day: from the start to 23:59
        assertEquals(LocalDateTime.of(2025, 3, 10, 22, 0), events[0].start)
        // The first day's event closes at 23:59, not at the next midnight.
        assertEquals(LocalDateTime.of(2025, 3, 10, 23, 59), events[0].end)
        assertFalse(events[0].allDay)
        assertFalse(events[0].isContinuationDay)
        // middle day: all day, a continuation
        assertEquals(LocalDateTime.of(2025, 3, 11, 0, 0), events[1].start)
        assertTrue(events[1].allDay)
        assertTrue(events[1].isContinuationDay)
        // last day: from midnight to the end
        assertEquals(LocalDateTime.of(2025, 3, 12, 0, 0), events[2].start)
        assertEquals(LocalDateTime.of(2025, 3, 12, 3, 0), events[2].end)
        assertTrue(events[2].isContinuationDay)
        // Identity check: every event carries the very same card instance, not a copy.
        assertTrue(events.all { it.card === item })
    }

    @Test
    fun onlyDaysInsideTheRangeAreEmitted() {
        val item = todo("2025-03-10 22:00:00", "2025-03-12 03:00:00")
        // A one-day range, the 11th to the 11th, keeps only the middle continuation day.
        val events = CalendarEventMapper.toCalendarEvents(
            item, LocalDate.of(2025, 3, 11), LocalDate.of(2025, 3, 11)
        )
        assertEquals(1, events.size)
        assertEquals(LocalDate.of(2025, 3, 11), events[0].start.toLocalDate())

        // an all-day todo outside the range gives nothing
        val allDay = todo("2025-04-02 00:00:00", "2025-04-02 23:59:59", allDay = true)
        assertTrue(
            CalendarEventMapper.toCalendarEvents(allDay, LocalDate.of(2025, 3, 1), LocalDate.of(2025, 3, 31)).isEmpty()
        )
    }

    @Test
    fun unparsableTimesGiveNoDate() {
        // The ISO form with a T is accepted too, and the surrounding spaces are trimmed.
        assertEquals(LocalDateTime.of(2025, 3, 10, 8, 30), CalendarEventMapper.parseDateTime(" 2025-03-10T08:30:00 "))
        // Free text gives null rather than an exception.
        assertNull(CalendarEventMapper.parseDateTime("next tuesday"))
        assertNull(CalendarEventMapper.parseDateTime(null))
    }
}
