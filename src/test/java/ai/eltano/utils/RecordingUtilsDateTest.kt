package ai.eltano.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server timestamps read by parseIsoDate (the start and end that getSessionStatus compares with now). */
@RunWith(RobolectricTestRunner::class)
class RecordingUtilsDateTest {

    @Test
    fun aMicrosecondFractionIsReadAsPartOfTheSecond() {
        // 2024-05-01T10:00:00.500Z is 1714557600500 ms; the six-digit fraction must not count as 500000 ms.
        assertEquals(1714557600500L, parseIsoDate("2024-05-01T10:00:00.500000+0000")!!.time)
    }
}
