/*
 * Runs case 20 of BranchingSuspendLambda directly on a PagerState at a chosen page and reads back
 * the month state it sets.
 */
package ai.eltano.service

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/** BranchingSuspendLambda case 20: the month pager's page counts months from January 1970. */
class CalendarPageMonthTest {
    private fun settle(page: Int, shown: Calendar): Calendar {
        val state = mutableStateOf(shown)
        // 2000 pages leave room for page 655.
        val pager = PagerState(currentPage = page) { 2000 }
        BranchingSuspendLambda(pager, state, null, 20).invoke(null, Continuation(EmptyCoroutineContext) {})
        return state.value
    }

    @Test
    fun pageGivesYearAndMonth() {
        val shown = Calendar.getInstance().apply { set(2020, Calendar.JANUARY, 15) }
        // 655 months is 54 years and 7 months, so 1970 + 54 = 2024 and month index 7 is August.
        val month = settle(655, shown)
        assertEquals(2024, month.get(Calendar.YEAR))
        assertEquals(Calendar.AUGUST, month.get(Calendar.MONTH))
    }

    @Test
    fun sameMonthKeepsTheShownCalendar() {
        val shown = Calendar.getInstance().apply { set(2024, Calendar.AUGUST, 3) }
        // When the page already matches the shown month, the same Calendar instance is kept, not
        // replaced by an equal one.
        assertSame(shown, settle(655, shown))
    }
}
