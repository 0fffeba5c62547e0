/*
 * Checks that formatDuration drops the fraction (125.9 gives 02:05), shows hours only past 59:59
 * without wrapping at 24, and gives an empty string for null.
 */
package ai.eltano.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UiUtilsDurationTest {
    @Test
    fun formatDurationTruncatesAndAddsHoursOnlyWhenNeeded() {
        assertEquals("02:05", formatDuration(125.9))
        assertEquals("01:01:01", formatDuration(3661.0))
        assertEquals("", formatDuration(null))
        assertEquals("25:00:00", formatDurationMillis(90000L))
        assertEquals("00:59", formatDurationMillis(59L))
    }

}
