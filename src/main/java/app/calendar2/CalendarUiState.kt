/*
 * Immutable snapshot of calendar screen state, changed through copy(); the defaults describe
 * today's month view with no day data, no loading and no error.
 */
package app.calendar2

import ai.eltano.ui.calendar.CalendarViewType
import app.calendarmodel.CalendarDay
import java.time.LocalDate
import java.time.YearMonth

/**
 * Both page indices start at Int.MAX_VALUE / 2 = 1073741823, which leaves over a billion indices
 * on either side of the start.
 */
data class CalendarUiState(
    val selectedDate: LocalDate = LocalDate.now(),
    val currentMonth: YearMonth = YearMonth.now(),
    val viewType: CalendarViewType = CalendarViewType.MONTH,
    val monthPageIndex: Int = Int.MAX_VALUE / 2,
    val dayPageIndex: Int = Int.MAX_VALUE / 2,
    val dayDataMap: Map<LocalDate, CalendarDay> = emptyMap(),
    val isLoading: Boolean = false,
    val error: String? = null
)
