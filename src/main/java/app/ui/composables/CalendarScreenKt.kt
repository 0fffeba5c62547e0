/*
 * Builds the calendar header and, for day-based views, a swipeable row of days. State comes in
 * through parameters and goes back out through callbacks or direct view model calls. The title row
 * holds a tappable two-digit month label, a today shortcut and a dropdown of `CalendarViewType`
 * entries. MONTH view adds a weekday header, while DAY and THREE_DAY add a horizontal pager of
 * `WeekRow` pages. Two effects keep the pager page and `selectedDate` in step in both directions,
 * and `WeekRow` styles each day cell and attaches indicators from `dayDataMap`.
 */
@file:JvmName("CalendarScreenKt")

package app.ui.composables

import ai.eltano.R
import ai.eltano.ui.calendar.CalendarViewType
import ai.eltano.utils.noRippleClickable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calendardata.DayData
import app.calendar.ui.drawEventIndicators as DayIndicators
import app.calendar2.CalendarViewModel
import java.time.LocalDate
import java.time.YearMonth

/**
 * The only local state is the menu-open flag; month, selection, view type and expanded state are
 * all owned by the caller.
 */
@Composable
fun CalendarContent(
    viewModel: CalendarViewModel,
    currentMonth: YearMonth,
    selectedDate: LocalDate,
    viewType: CalendarViewType,
    dayDataMap: Map<LocalDate, DayData>,
    expanded: Boolean,
    onMonthClick: () -> Unit,
    onViewTypeSelected: (CalendarViewType) -> Unit,
    onDateSelected: (LocalDate) -> Unit,
    modifier: Modifier = Modifier
) {
    // Read again on every recomposition; it decides whether the today shortcut appears and
    // supplies its label.
    val today = LocalDate.now()
    // Only the zero-padded month number is shown, so March renders as "03" and December as "12",
    // with no year or month name.
    val monthLabel = String.format("%02d", currentMonth.monthValue)
    // The arrow icon is drawn as-is while expanded and flipped 180 degrees while collapsed.
    val arrowRotation = if (expanded) 0f else 180f
    // Despite its name, this flag opens the view-type dropdown, not a date picker; remember keeps
    // it across recompositions.
    var showDatePicker by remember { mutableStateOf(false) }

    // The white outer column stacks the padded header content above the thin gradient strip.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp)
        ) {
            // 月份标题
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label and arrow form one click target; `onMonthClick` only reports the tap,
                // and the new `expanded` value must come back from the caller.
                Row(
                    modifier = Modifier.clickable { onMonthClick() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = monthLabel,
                        color = Color.Black,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_down_filled),
                        contentDescription = stringResource(R.string.calendar_select_month),
                        modifier = Modifier
                            .size(14.dp)
                            .rotate(arrowRotation),
                        tint = Color.Black
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The shortcut is composed only when the selection is not today, and it calls
                    // `viewModel.goToToday()` directly instead of going through `onDateSelected`.
                    if (selectedDate != today) {
                        // 回到今天
                        Box(
                            modifier = Modifier
                                .size(28.dp)
                                .background(Color(0xFFF0F0F0), CircleShape)
                                .noRippleClickable { viewModel.goToToday() },
                            contentAlignment = Alignment.Center
                        ) {
                            // Shows today's day of the month, for example "7" on the seventh, in
                            // the accent colour.
                            Text(
                                text = today.dayOfMonth.toString(),
                                color = Color(0xFF5865F5),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    // 视图切换器
                    Box {
                        // The button's content is the current `viewType` enum name as plain text,
                        // and tapping it only opens the menu.
                        IconButton(onClick = { showDatePicker = true }) {
                            Text(
                                text = viewType.name,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                color = Color.Black
                            )
                        }
                        // The menu is anchored to the enclosing Box, and tapping outside it clears
                        // the flag through `onDismissRequest`.
                        DropdownMenu(
                            expanded = showDatePicker,
                            onDismissRequest = { showDatePicker = false },
                            modifier = Modifier
                                .width(180.dp)
                                .background(Color.White),
                            shape = RoundedCornerShape(12.dp),
                            containerColor = Color.White,
                            shadowElevation = 2.dp
                        ) {
                            // Adds one item per enum entry in declaration order, with the current
                            // type in bold. Choosing an item reports it even if it equals the
                            // current type, then closes the menu.
                            CalendarViewType.entries.forEach { option ->
                                DropdownMenuItem(
                                    text = {
                                        Text(
                                            text = option.name,
                                            fontWeight = if (option == viewType) FontWeight.Bold else FontWeight.Normal
                                        )
                                    },
                                    onClick = {
                                        onViewTypeSelected(option)
                                        showDatePicker = false
                                    }
                                )
                            }
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))

            // 星期头
            if (viewType == CalendarViewType.MONTH) {
                // The labels are resolved from resources in Sunday-first order, and this header is
                // composed only for MONTH view.
                val weekDays = listOf(
                    stringResource(R.string.weekday_sunday_abbr),
                    stringResource(R.string.weekday_monday_abbr),
                    stringResource(R.string.weekday_tuesday_abbr),
                    stringResource(R.string.weekday_wednesday_abbr),
                    stringResource(R.string.weekday_thursday_abbr),
                    stringResource(R.string.weekday_friday_abbr),
                    stringResource(R.string.weekday_saturday_abbr)
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // Each label gets weight 1f, so the seven labels split the width into equal
                    // columns.
                    weekDays.forEach {
                        Text(
                            text = it,
                            modifier = Modifier.weight(1f),
                            color = Color.Black.copy(alpha = 0.4f),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }

            // 日历内容区域
            if (viewType == CalendarViewType.DAY || viewType == CalendarViewType.THREE_DAY) {
                // With `Int.MAX_VALUE` pages the pager is effectively unbounded, and the view
                // model maps between pages and dates. `initialPage` is used only when the state is
                // first created; later selection changes are handled by the effect below.
                val pagerState = rememberPagerState(
                    initialPage = viewModel.pageForDate(selectedDate)
                ) { Int.MAX_VALUE }
                // The page-change effect can read the newest selection without restarting each
                // time `selectedDate` changes.
                val latestSelectedDate by rememberUpdatedState(selectedDate)
                // 同步选中日期所在页
                LaunchedEffect(selectedDate) {
                    // This runs whenever `selectedDate` changes, for example after a tap in a row
                    // or after `goToToday`. It jumps without animation, and the page check skips a
                    // scroll when the pager is already there.
                    val page = viewModel.pageForDate(selectedDate)
                    if (pagerState.currentPage != page) {
                        pagerState.scrollToPage(page)
                    }
                }
                // `derivedStateOf` makes the next effect restart only when the page number
                // changes, not on every scroll frame.
                val currentPage by remember { derivedStateOf { pagerState.currentPage } }
                // 翻页后通知新的日期
                LaunchedEffect(currentPage) {
                    // The new page is turned back into a date with the current selection as
                    // reference. The callback fires only when that date differs, which breaks the
                    // loop: a new selection scrolls the pager, the page change maps back to the
                    // same date, and nothing further is reported.
                    val pageDate = viewModel.dateForPage(currentPage, latestSelectedDate)
                    if (pageDate != latestSelectedDate) {
                        onDateSelected(pageDate)
                    }
                }
                // Each page renders a `WeekRow` from the dates the view model gives for that page
                // index, highlighting the shared `selectedDate`.
                HorizontalPager(
                    state = pagerState,
                    modifier = modifier.fillMaxWidth()
                ) { page ->
                    WeekRow(viewModel.weekDaysForPage(page), selectedDate, dayDataMap, onDateSelected)
                }
            }
        }
        // 底部渐变阴影
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(8.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Black.copy(alpha = 0.1f), Color.Transparent)
                    )
                )
        )
    }
}

// ─── 星期行 ──────────────────────────────────────────────────────

@Composable
fun WeekRow(
    days: List<LocalDate>,
    selectedDate: LocalDate,
    dayDataMap: Map<LocalDate, DayData>,
    onDateSelected: (LocalDate) -> Unit
) {
    // Read per recomposition, so the today and past styling follows the device clock at
    // composition time.
    val today = LocalDate.now()

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // Each date gets an equal-width column, and tapping a column reports that date through
        // `onDateSelected` without a ripple.
        days.forEach { date ->
            val isSelected = date == selectedDate
            val isToday = date == today
            // Dates strictly before today are dimmed; today itself never counts as past.
            val isPast = date.isBefore(today) && !isToday
            Column(
                modifier = Modifier
                    .weight(1f)
                    .noRippleClickable { onDateSelected(date) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 32dp circle is filled with the accent colour only for the selected date and
                // stays transparent otherwise.
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .background(if (isSelected) Color(0xFF5865F5) else Color.Transparent, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Colour precedence is selected, then today, then the rest. If today is
                    // selected, its number is white on the accent circle. An unselected past date
                    // is black at 40% alpha, and a future date is fully black. Selected dates and
                    // today are bold, and all other dates use medium weight.
                    Text(
                        text = date.dayOfMonth.toString(),
                        color = when {
                            isSelected -> Color.White
                            isToday -> Color(0xFF5865F5)
                            else -> Color.Black.copy(alpha = if (isPast) 0.4f else 1f)
                        },
                        fontSize = 18.sp,
                        fontWeight = if (!isSelected && !isToday) FontWeight.Medium else FontWeight.Bold
                    )
                }
                // A date missing from the map yields an empty list, but the indicator composable
                // is still placed, so every column has the same structure.
                val dayData = dayDataMap[date]
                // The day's regular events come first, followed by its system events, in one
                // combined list.
                val indicators = if (dayData != null) dayData.events + dayData.systemEvents else emptyList()
                // The combined list is passed under the day number with 2dp of top padding.
                DayIndicators(indicators, Modifier.padding(top = 2.dp))
            }
        }
    }
}
