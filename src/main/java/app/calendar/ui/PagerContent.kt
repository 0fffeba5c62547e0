/*
 * Renders one page of a horizontal calendar pager, mapping the page index to dates counted from
 * the current day. The secondary constructor used to build it fixes the mode: the one taking a
 * CalendarViewModel shows a single DayView, and the other shows a header of three dates above
 * three DayView columns that scroll together. Day data is looked up per date in the shared UI
 * state, which may hold no entry for a date.
 */
package app.calendar.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calendar2.CalendarUiState
import app.calendar2.CalendarViewModel
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/**
 * Page content for the calendar pager. Page 1073741823 is the page of today;
 * mode 0 shows one day per page, any other mode shows three days per page.
 */
class PagerContent private constructor(
    private val mode: Int,
    private val onDayClick: (LocalDate) -> Unit,
    private val dayContent: @Composable (LocalDate) -> Unit,
    private val dayStates:  State<CalendarUiState>,
) {

    /** Three days per page. */
    constructor(
        onDayClick: (LocalDate) -> Unit,
        dayContent: @Composable (LocalDate) -> Unit,
        dayStates: State<CalendarUiState>,
    ) : this(1, onDayClick, dayContent, dayStates)

    /** One day per page. */
    constructor(
        viewModel: CalendarViewModel,
        onDayClick: (LocalDate) -> Unit,
        dayContent: @Composable (LocalDate) -> Unit,
        dayStates: State<CalendarUiState>,
    ) : this(0, onDayClick, dayContent, dayStates)

    /**
     * Dates come from LocalDate.now() on each composition, so a page's dates follow the current
     * day rather than being fixed.
     */
    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        when (mode) {
            // Mode 0 is set only by the constructor taking a CalendarViewModel.
            0 -> {
                // Offset in days from page 1073741823; e.g. page 1073741825 shows the day after
                // tomorrow and page 1073741822 shows yesterday.
                val date = LocalDate.now().plusDays((page - 1073741823).toLong())
                // dayData is null when the map has no entry for the date.
                DayView(
                    dayData    = dayStates.value.dayDataMap[date],
                    isToday    = date == LocalDate.now(),
                    onDayClick = onDayClick,
                    dayContent = dayContent,
                )
            }
            else -> {
                // Each page steps three days; e.g. page 1073741824 starts at today plus 3 and
                // shows today+3 to today+5, while page 1073741822 starts three days back.
                val startDate = LocalDate.now().plusDays((page - 1073741823).toLong() * 3)
                val visibleDates = listOf(
                    startDate,
                    startDate.plusDays(1),
                    startDate.plusDays(2)
                )
                // Read once so the header and the columns compare against the same today.
                val today = LocalDate.now()

                Column(modifier = Modifier.fillMaxSize()) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp)
                    ) {
                        visibleDates.forEach { date ->
                            val dayOfWeek = date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
                            val isToday = date == today
                            // Equal weight gives each header cell an equal third of the padded
                            // row.
                            Column(
                                modifier = Modifier.weight(1f),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Weekday label is tinted for today and gray otherwise.
                                Text(
                                    text      = dayOfWeek,
                                    color     = if (isToday) Color(0xFF5560F5) else Color.Gray,
                                    fontSize  = 12.sp,
                                    textAlign = TextAlign.Center
                                )
                                // Today's date number sits on a filled circle; other days use a
                                // transparent background.
                                Box(
                                    modifier = Modifier
                                        .padding(top = 2.dp)
                                        .background(if (isToday) Color(0xFF5560F5) else Color.Transparent, CircleShape)
                                        .padding(horizontal = 6.dp, vertical = 2.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // Day-of-month text turns white and medium weight for today so
                                    // it stands out on the filled circle.
                                    Text(
                                        text       = date.dayOfMonth.toString(),
                                        color      = if (isToday) Color.White else Color.DarkGray,
                                        fontSize   = 14.sp,
                                        fontWeight = if (isToday) FontWeight.Medium else FontWeight.Normal,
                                        textAlign  = TextAlign.Center
                                    )
                                }
                            }
                        }
                    }

                    HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFE8E8E8))

                    // One scroll state shared by the three day columns
                    val scrollState = rememberScrollState()
                    // Equal weights keep each day column under its header cell.
                    Row(modifier = Modifier.fillMaxSize()) {
                        visibleDates.forEachIndexed { index, date ->
                            val dayData = dayStates.value.dayDataMap[date]
                            val isToday = date == today
                            // Only the leftmost column is flagged as the first day.
                            val isFirstDay = index == 0
                            DayView(dayData, isToday, isFirstDay, scrollState, onDayClick, dayContent, Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}
