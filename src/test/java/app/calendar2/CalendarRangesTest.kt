package app.calendar2

import ai.eltano.server.model.CategoryInfo
import ai.eltano.server.model.TodoInfo
import ai.eltano.server.model.response.CardCalendarItem
import ai.eltano.service.deviceEventDays
import ai.eltano.ui.calendar.model.EventSource
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The calendar's month request range, and how repeat occurrences and device events land on days. */
class CalendarRangesTest {

    @Test
    fun monthRangeCoversTheLocalMonthSentInUtc() {
        // February 2024 (a leap year) in UTC+8: local midnight of the 1st is 16:00 UTC the day before.
        val (start, end) = calendarMonthRange(YearMonth.of(2024, 2), ZoneId.of("Asia/Shanghai"))
        assertEquals("2024-01-31T16:00:00.000Z", start)
        assertEquals("2024-02-29T15:59:59.999Z", end)

        val (utcStart, utcEnd) = calendarMonthRange(YearMonth.of(2023, 12), ZoneOffset.UTC)
        assertEquals("2023-12-01T00:00:00.000Z", utcStart)
        assertEquals("2023-12-31T23:59:59.999Z", utcEnd)
    }

    private fun repeatingTodo(allDay: Boolean) = CardCalendarItem(
        id = 9,
        title = "Standup",
        category = CategoryInfo(1, "todo"),
        todoInfo = TodoInfo(id = 90, startTime = "2025-03-03 23:00:00", endTime = "2025-03-04 01:00:00", isAllday = allDay),
    )

    @Test
    fun occurrenceKeepsTimeOfDayAndIsSplitAtMidnight() {
        val item = repeatingTodo(allDay = false)
        val start = LocalDateTime.of(2025, 3, 3, 23, 0)
        val end = LocalDateTime.of(2025, 3, 4, 1, 0)
        val events = occurrenceEvents(
            item, LocalDate.of(2025, 3, 10), start, end, LocalDate.of(2025, 3, 1), LocalDate.of(2025, 3, 31),
        )
        assertEquals(2, events.size)
        assertEquals(LocalDateTime.of(2025, 3, 10, 23, 0), events[0].start)
        assertEquals(LocalDateTime.of(2025, 3, 10, 23, 59), events[0].end)
        assertFalse(events[0].isContinuationDay)
        assertEquals(LocalDateTime.of(2025, 3, 11, 0, 0), events[1].start)
        assertEquals(LocalDateTime.of(2025, 3, 11, 1, 0), events[1].end)
        assertTrue(events[1].isContinuationDay)

        // An all-day occurrence is one all-day event, and nothing outside the range is emitted.
        val allDay = occurrenceEvents(
            repeatingTodo(allDay = true), LocalDate.of(2025, 4, 2), start, end,
            LocalDate.of(2025, 3, 1), LocalDate.of(2025, 3, 31),
        )
        assertTrue(allDay.isEmpty())
        val inRange = occurrenceEvents(
            repeatingTodo(allDay = true), LocalDate.of(2025, 3, 20), start, null,
            LocalDate.of(2025, 3, 1), LocalDate.of(2025, 3, 31),
        )
        assertEquals(1, inRange.size)
        assertTrue(inRange[0].allDay)
        assertEquals(EventSource.ELTANO, inRange[0].source)
    }

    @Test
    fun deviceEventsArePlacedPerDay() {
        val zone = ZoneOffset.UTC
        val rangeStart = LocalDate.of(2025, 5, 1)
        val rangeEnd = LocalDate.of(2025, 5, 31)
        // An all-day event of two days: stored in UTC, the end is the exclusive midnight after it.
        val begin = LocalDate.of(2025, 5, 7).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        val endExclusive = LocalDate.of(2025, 5, 9).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        val allDay = deviceEventDays("Trip", begin, endExclusive, true, 0x336699, rangeStart, rangeEnd, zone)
        assertEquals(listOf(LocalDate.of(2025, 5, 7), LocalDate.of(2025, 5, 8)), allDay.map { it.start.toLocalDate() })
        assertTrue(allDay.all { it.allDay && it.source == EventSource.SYSTEM_CALENDAR && it.card == null })
        assertEquals("Trip", allDay[1].title)
        assertTrue(allDay[1].isContinuationDay)

        // A timed event ending exactly at midnight stays on its own day.
        val evening = LocalDateTime.of(2025, 5, 10, 20, 0).toInstant(ZoneOffset.UTC).toEpochMilli()
        val midnight = LocalDateTime.of(2025, 5, 11, 0, 0).toInstant(ZoneOffset.UTC).toEpochMilli()
        val timed = deviceEventDays("Dinner", evening, midnight, false, null, rangeStart, rangeEnd, zone)
        assertEquals(1, timed.size)
        assertEquals(LocalDateTime.of(2025, 5, 10, 20, 0), timed[0].start)
        assertFalse(timed[0].allDay)
        assertNull(timed[0].color)

        // A night across the end of the range keeps only the day inside it.
        val lateNight = LocalDateTime.of(2025, 5, 31, 22, 0).toInstant(ZoneOffset.UTC).toEpochMilli()
        val nextMorning = LocalDateTime.of(2025, 6, 1, 2, 0).toInstant(ZoneOffset.UTC).toEpochMilli()
        val cut = deviceEventDays("Party", lateNight, nextMorning, false, null, rangeStart, rangeEnd, zone)
        assertEquals(1, cut.size)
        assertEquals(LocalDateTime.of(2025, 5, 31, 23, 59), cut[0].end)
    }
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
