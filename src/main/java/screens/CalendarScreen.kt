/*
 * Drives the calendar from CalendarViewModel's uiState: the header, the view-type switch and one
 * body chosen by viewType. Every change of selection goes through viewModel.selectDate and every
 * change of view through setViewType, so the body redraws from the state flow rather than from
 * local state. A LaunchedEffect keeps the month shown in uiState loaded. The month body is keyed
 * by selectedDate so its pager is rebuilt after a new selection. Event taps in the day and
 * three-day views share one remembered NavigationHandler. Closing uses onDismiss when given and
 * otherwise pops the navigation back stack.
 */
package screens

import ai.eltano.R
import ai.eltano.ui.calendar.CalendarViewType
import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import app.calendar.ui.CalendarComposables
import app.calendar2.CalendarViewModel
import app.calendar2.NavigationHandler
import app.calendarmodel.CalendarEvent
import app.datetime.currentLocale
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import theme.LocalAppColors

/**
 * The calendar ("calendar" dialog): a header with the shown month, a way back to today and the
 * choice of view, then the month grid, the three-day pager or the day pager of [CalendarViewModel].
 * Tapping an event with a card opens it ("calendar_card_detail/{id}"); tapping a day in the month
 * view opens that day.
 */
object CalendarScreen {

    @Composable
    fun Content(
        navController: NavHostController,
        viewModel: CalendarViewModel,
        initialDate: LocalDate? = null,
        onDismiss: (() -> Unit)? = null,
    ) {
        val uiState by viewModel.uiState.collectAsState()
        // Keyed on initialDate, so the date is applied when Content first composes and again only
        // when the argument changes, not on every recomposition. A null initialDate leaves the
        // current selection alone.
        LaunchedEffect(initialDate) {
            if (initialDate != null) viewModel.selectDate(initialDate)
        }
        // A day or three-day page in another month moves currentMonth (selectDate); its cards load here.
        LaunchedEffect(uiState.currentMonth) { viewModel.setCurrentMonth(uiState.currentMonth) }
        val openEvent = remember(navController) { NavigationHandler(navController, 0) }
        val onEventClick: (CalendarEvent) -> Unit = { openEvent(it) }
        // popBackStack returns a Boolean, and the trailing Unit makes the fallback fit the () ->
        // Unit shape that onDismiss has.
        val close = onDismiss ?: { navController.popBackStack(); Unit }
        val colors = LocalAppColors.current
        Column(Modifier.fillMaxSize().background(Color.White)) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = close) {
                    Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.close))
                }
                // In month view the title follows currentMonth, the month paged to. In the day and
                // three-day views it follows selectedDate. For example, if March 10 is selected
                // but the month pager shows April, the month view title reads April.
                Text(
                    text = monthTitle(uiState.selectedDate.takeIf { uiState.viewType != CalendarViewType.MONTH }
                        ?: uiState.currentMonth.atDay(1)),
                    modifier = Modifier.weight(1f),
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // The Today button is hidden while today is already selected. LocalDate.now() is
                // read again on each recomposition and uses the system default time zone.
                if (uiState.selectedDate != LocalDate.now()) {
                    TextButton(onClick = { viewModel.selectDate(LocalDate.now()) }) {
                        Text(stringResource(R.string.calendar_today), color = colors.accent, fontSize = 14.sp)
                    }
                }
            }
            ViewTypeSwitch(uiState.viewType, viewModel::setViewType)
            when (uiState.viewType) {
                CalendarViewType.MONTH -> {
                    WeekdayHeader()
                    // The pager starts at currentMonth only when made: a new selection (Today) makes it anew.
                    key(uiState.selectedDate) {
                        CalendarComposables.drawMonthPager(
                            viewModel,
                            { date -> viewModel.selectDate(date) },
                            { viewModel.setViewType(CalendarViewType.DAY) },
                        )
                    }
                }
                CalendarViewType.THREE_DAY -> {
                    // drawWeekPager and drawDayView list each day's all-day entries with its others.
                    CalendarComposables.drawWeekPager(viewModel, onEventClick, { _, _, _ -> })
                }
                CalendarViewType.DAY -> {
                    val day = uiState.dayDataMap[uiState.selectedDate]
                    // The empty message appears when the selected day is missing from the map or
                    // has no entries of either kind. drawDayView is still composed below it.
                    if (day == null || (day.allDayEvents.isEmpty() && day.timedEvents.isEmpty())) {
                        Text(
                            stringResource(R.string.calendar_no_events),
                            modifier = Modifier.fillMaxWidth().padding(24.dp),
                            color = colors.textSecondary,
                            textAlign = TextAlign.Center,
                        )
                    }
                    CalendarComposables.drawDayView(viewModel, onEventClick, { _, _, _ -> })
                }
            }
        }
    }

    /**
     * A segmented control with one equal-width segment per view type. The selected segment gets a
     * white background and primary text, and the others are transparent with secondary text.
     */
    @Composable
    private fun ViewTypeSwitch(selected: CalendarViewType, onSelect: (CalendarViewType) -> Unit) {
        val colors = LocalAppColors.current
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFFF2F2F7)),
        ) {
            // This list fixes the order of the segments. The when below has no else branch, so it
            // compiles only while these three types cover every CalendarViewType.
            for (type in listOf(CalendarViewType.MONTH, CalendarViewType.THREE_DAY, CalendarViewType.DAY)) {
                val label = when (type) {
                    CalendarViewType.MONTH -> R.string.calendar_view_month
                    CalendarViewType.THREE_DAY -> R.string.calendar_view_three_day
                    CalendarViewType.DAY -> R.string.calendar_view_day
                }
                Box(
                    Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (type == selected) Color.White else Color.Transparent)
                        .clickable { onSelect(type) }
                        .padding(vertical = 6.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        stringResource(label),
                        color = if (type == selected) colors.textPrimary else colors.textSecondary,
                        fontSize = 13.sp,
                    )
                }
            }
        }
    }

    /** Sunday first, as the month grid lays its days out. */
    @Composable
    private fun WeekdayHeader() {
        // Adding a new first weekday means changing both this order and the month grid's layout,
        // or the labels will stop matching the columns.
        val days = listOf(
            R.string.weekday_sunday_abbr, R.string.weekday_monday_abbr, R.string.weekday_tuesday_abbr,
            R.string.weekday_wednesday_abbr, R.string.weekday_thursday_abbr, R.string.weekday_friday_abbr,
            R.string.weekday_saturday_abbr,
        )
        // Each label takes weight(1f), so the seven columns split the full width equally.
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            for (day in days) {
                Text(
                    stringResource(day),
                    modifier = Modifier.weight(1f),
                    color = LocalAppColors.current.textSecondary,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }

    /**
     * getBestDateTimePattern turns the "yMMMM" skeleton into the locale's own order and separators
     * for the full month name and year. For example, English gives "MMMM y", so the title shows
     * the month name followed by the year.
     */
    private fun monthTitle(date: LocalDate): String {
        val locale = currentLocale()
        return date.format(DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(locale, "yMMMM"), locale))
    }
}
