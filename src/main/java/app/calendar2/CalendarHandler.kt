/*
 * Forwards one untyped callback value to CalendarViewModel; kind picks whether it is read as a
 * Calendar, a CalendarViewType or a LocalDate.
 */
package app.calendar2

import ai.eltano.ui.calendar.CalendarViewType
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.flow.update

class CalendarHandler(val viewModel: CalendarViewModel, val kind: Int ) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
if (kind == 0) {
    val calendar = p1 as java.util.Calendar
    // Calendar.MONTH counts from 0, so adding 1 turns March (2) into LocalDate month 3.
    val selectedDate = java.time.LocalDate.of(
        calendar.get(java.util.Calendar.YEAR),
        calendar.get(java.util.Calendar.MONTH) + 1,
        calendar.get(java.util.Calendar.DAY_OF_MONTH)
    )
    viewModel.selectDate(selectedDate)
} else if (kind == 1) {
    val viewType = p1 as CalendarViewType
    viewModel._uiState.update { it.copy(viewType = viewType) }
    // Persists the ordinal, which depends on the enum's declaration order.
    MMKV.defaultMMKV().encode("calendar_view_type", viewType.ordinal)
} else {
    viewModel.selectDate(p1 as java.time.LocalDate)
}
    }
}
