package app.cardlist

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.LocalDate

/** The next occurrence of a completed repeating todo follows the calendar's repeat rules. */
class RepeatingTodoTest {
    private val wednesday = LocalDate.of(2026, 1, 7)

    @Test
    fun weeklyRuleTakesTheNextListedDayInTheIntervalsWeek() {
        // Every 2 weeks on Monday and Wednesday: the Monday 5 days later is still in span 0.
        assertEquals(LocalDate.of(2026, 1, 12), nextOccurrence("weekly", 2, listOf(1, 3), wednesday))
        // Weekly on Wednesday from a Monday: the Wednesday two days later.
        assertEquals(LocalDate.of(2026, 1, 14), nextOccurrence("weekly", 1, listOf(3), LocalDate.of(2026, 1, 12)))
    }

    @Test
    fun monthlyAndYearlyRulesSkipDaysTheMonthLacks() {
        // Day 31 every month from January 31st: February and April have no 31st.
        assertEquals(LocalDate.of(2026, 3, 31), nextOccurrence("monthly", 1, listOf(31), LocalDate.of(2026, 1, 31)))
        // February 29th yearly: the next one is in the next leap year.
        assertEquals(LocalDate.of(2028, 2, 29), nextOccurrence("yearly", 1, listOf(listOf(2, 29)), LocalDate.of(2024, 2, 29)))
        assertEquals(LocalDate.of(2026, 1, 10), nextOccurrence("daily", 3, null, wednesday))
        assertNull(nextOccurrence("never", 1, null, wednesday))
    }

    @Test
    fun timesMoveByWholeDaysInTheirOwnFormat() {
        assertEquals("2026-01-12 09:30:00", shiftTodoTime("2026-01-07 09:30:00", 5))
        assertEquals("2026-01-12T09:30:00+08:00", shiftTodoTime("2026-01-07T09:30:00+08:00", 5))
        assertEquals("soon", shiftTodoTime("soon", 5))
    }
}
