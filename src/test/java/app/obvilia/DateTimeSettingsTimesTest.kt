/*
 * Pins the static helpers of DateTimeSettingsViewModel with the default zone forced to UTC. It
 * covers parseDate on a stored timestamp with microseconds and an offset and on text it cannot
 * read, and combineDateTime with the time turned on and off. The zone is saved before each test
 * and restored after, since the expected fields are read in the default zone.
 */
package app.obvilia

import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

/** The times a reminder is computed from: the stored start time and the picked date and time. */
class DateTimeSettingsTimesTest {

    private lateinit var savedZone: TimeZone

    @Before
    fun fixZone() {
        savedZone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun restoreZone() = TimeZone.setDefault(savedZone)

    @Test
    fun storedStartTimeWithMicrosecondsAndOffsetParses() {
        // Six fraction digits are cut to milliseconds, and the +0800 offset is applied.
        val parsed = DateTimeSettingsViewModel.parseDate("2025-03-10T09:30:00.123456+0800")!!
        // 09:30 at +0800 is 01:30 UTC on the same day, 10 March.
        assertEquals(1, parsed.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, parsed.get(Calendar.MINUTE))
        assertEquals(123, parsed.get(Calendar.MILLISECOND))
        assertEquals(10, parsed.get(Calendar.DAY_OF_MONTH))

        // Unreadable text yields null rather than an exception.
        assertNull(DateTimeSettingsViewModel.parseDate("tomorrow at nine"))
    }

    @Test
    fun pickedDateAndTimeCombineAndAllDayIsMidnight() {
        // The date carries its own time and the time carries another date, so the assertions show
        // which fields each one contributes. getInstance also leaves the current milliseconds in
        // both.
        val date = Calendar.getInstance().apply { set(2025, Calendar.JUNE, 15, 3, 4, 5) }
        val time = Calendar.getInstance().apply { set(2000, Calendar.JANUARY, 1, 18, 45, 59) }

        // With the time on, the year, month and day come from date and the hour and minute from
        // time, while seconds and milliseconds are zeroed, so 18:45:59 becomes 18:45:00.000.
        val timed = DateTimeSettingsViewModel.combineDateTime(DateTimeSettingsUiState(timeEnabled = true), date, time)
        assertEquals(2025, timed.get(Calendar.YEAR))
        assertEquals(Calendar.JUNE, timed.get(Calendar.MONTH))
        assertEquals(15, timed.get(Calendar.DAY_OF_MONTH))
        assertEquals(18, timed.get(Calendar.HOUR_OF_DAY))
        assertEquals(45, timed.get(Calendar.MINUTE))
        assertEquals(0, timed.get(Calendar.SECOND))
        assertEquals(0, timed.get(Calendar.MILLISECOND))

        // Without a time the reminder base is the day's local midnight.
        val allDay = DateTimeSettingsViewModel.combineDateTime(DateTimeSettingsUiState(timeEnabled = false), date, time)
        // Day 15 stays, while neither the date's 03:04 nor the time's 18:45 survives.
        assertEquals(15, allDay.get(Calendar.DAY_OF_MONTH))
        assertEquals(0, allDay.get(Calendar.HOUR_OF_DAY))
        assertEquals(0, allDay.get(Calendar.MINUTE))
    }
}
