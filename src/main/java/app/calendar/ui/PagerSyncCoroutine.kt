package app.calendar.ui

import androidx.compose.runtime.State
import app.calendar2.CalendarViewModel
import state.SharedState
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope

/**
 * Synchronizes the pager settled state with the selected date.
 * Mode 0 pages hold one day; pages of any other mode hold 3 days.
 */
class PagerSyncCoroutine(
    private val viewModel: CalendarViewModel,
    private val pageState: State<Int>,
    private val selectedDate: State<LocalDate>,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Uses the same page-to-date mapping as PagerContent and reads the page at call time.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                val newDate = LocalDate.now().plusDays((pageState.value - 1073741823).toLong())

                SharedState.logger.log("Pager settled at page ${pageState.value}, updating date to: $newDate")

                if (newDate != selectedDate.value) {
                    viewModel.selectDate(newDate)
                }
            }
            else -> {
                // Each page represents 3 days, so multiply page difference by 3
                val startDate = LocalDate.now().plusDays((pageState.value - 1073741823).toLong() * 3)
                val endDate = startDate.plusDays(2)

                // A selection inside the three visible days is kept; otherwise it moves to the
                // first day. Page 1073741824 covers today+3 to today+5.
                if (selectedDate.value < startDate || selectedDate.value > endDate) {
                    viewModel.selectDate(startDate)
                }
            }
        }
    }
}
