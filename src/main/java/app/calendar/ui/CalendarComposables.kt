/*
 * Builds the calendar's Compose screens: a Sunday-first month grid with spillover days, a month
 * header over a pager of plain month grids, and month, three-day and single-day pagers, plus the
 * cells and event rows they draw. The pagers map page indices to dates as offsets from a fixed
 * middle page, measured from today or the current month. They stay in step with
 * CalendarViewModel's uiState both ways. When a page settles, the code calls setCurrentMonth or
 * selectDate. When selectedDate changes, the matching pager scrolls to its page. drawDayCell and
 * drawEventItem turn DayData events into small labelled rows with category icons.
 */
package app.calendar.ui

import ai.eltano.R
import ai.eltano.ui.calendar.model.EventSource
import ai.eltano.utils.noRippleClickable
import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calendar2.CalendarViewModel
import app.calendarmodel.CalendarEvent
import app.calendardata.DayData
import app.datetime.currentLocale
import app.format.formatDurationParts
import theme.LocalAppColors
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import kotlinx.coroutines.launch

object CalendarComposables {
    /**
     * Fills a fixed 6×7 grid, 42 cells, for month. The leading cells show the tail of the previous
     * month, then days 1 to lengthOfMonth, then the next month's first days until the grid is
     * full. Only current-month cells react to clicks, and they call onDateSelected and then
     * onDateClick with the same date. dayDataMap is looked up for every cell, spillover days
     * included.
     */
    @Composable
    fun drawMonthDays(selectedDate: LocalDate, month: YearMonth, onDateSelected: Function1<LocalDate, Unit>, onDateClick: Function1<LocalDate, Unit>, dayDataMap: Map<LocalDate, DayData>) {
        val now = LocalDate.now()
        // DayOfWeek.value runs from Monday=1 to Sunday=7, so % 7 gives a Sunday-first column. A
        // month starting on Sunday gets 0 leading cells, and one starting on Wednesday (3) gets 3.
        val firstDayOffset = (month.atDay(1).dayOfWeek.value % 7)
        val daysInMonth = month.lengthOfMonth()
        Column(modifier = Modifier.fillMaxSize().background(Color.White).padding(horizontal = 16.dp, vertical = 8.dp).verticalScroll(rememberScrollState())) {
            // dayCounter keeps counting past daysInMonth, so the trailing cells can work out their
            // day number from it.
            var dayCounter = 1
            for (row in 0 until 6) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    for (col in 0 until 7) {
                        if (row == 0 && col < firstDayOffset) {
                            val prevMonth = month.minusMonths(1)
                            // Counts back from the previous month's last day. With an offset of 3
                            // and a 31-day previous month, columns 0, 1 and 2 show 29, 30 and 31.
                            val dayNum = prevMonth.lengthOfMonth() - (firstDayOffset - 1 - col)
                            val prevDate = prevMonth.atDay(dayNum)
                            Box(modifier = Modifier.weight(1f)) {
                                // Spillover cells are never selected or marked as today, and their
                                // click does nothing.
                                drawDayCell(dayNum, isCurrentMonth = false, isSelected = false, isToday = false, isPast = prevDate.isBefore(now), dayData = dayDataMap.get(prevDate), onClick = {})
                            }
                        } else if (dayCounter <= daysInMonth) {
                            val currentDay = month.atDay(dayCounter)
                            Box(modifier = Modifier.weight(1f)) {
                                // A click on a current-month day reports the same LocalDate to
                                // both callbacks, in that order.
                                drawDayCell(dayCounter, isCurrentMonth = true, isSelected = currentDay == selectedDate, isToday = currentDay == now, isPast = currentDay.isBefore(now), dayData = dayDataMap.get(currentDay), onClick = {
                                    onDateSelected(currentDay)
                                    onDateClick(currentDay)
                                })
                            }
                            dayCounter++
                        } else {
                            val nextMonth = month.plusMonths(1)
                            // Once the month is over, dayCounter - daysInMonth starts again at 1.
                            // In a 30-day month, counter 31 shows as day 1 of the next month. At
                            // most 14 trailing days are needed: 42 - 28 with no offset.
                            val dayNum = (dayCounter - daysInMonth)
                            val nextDate = nextMonth.atDay(dayNum)
                            Box(modifier = Modifier.weight(1f)) {
                                drawDayCell(dayNum, isCurrentMonth = false, isSelected = false, isToday = false, isPast = nextDate.isBefore(now), dayData = dayDataMap.get(nextDate), onClick = {})
                            }
                            dayCounter++
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a localized month-and-year title with previous and next arrows above a HorizontalPager
     * of drawMonthGrid pages. displayedMonth starts as a clone of calendar and follows the pager's
     * current page, and that value drives the title. Each page's grid still gets the original
     * calendar as its selected day.
     */
    @JvmStatic
    @Composable
    fun drawMonthHeader(calendar: Calendar, onDateSelected: Function1<Calendar, Unit>) {
        val scope = rememberCoroutineScope()
        // remember without a key, so a later, different calendar argument does not reset the
        // displayed month.
        val displayedMonth = remember { mutableStateOf(calendar.clone() as Calendar) }
        // One pager page per month, counted from January 1970
        val initialPage = ((displayedMonth.value.get(Calendar.YEAR) - 1970) * 12 + displayedMonth.value.get(Calendar.MONTH)).coerceAtLeast(0)
        val pagerState = rememberPagerState(initialPage = initialPage) { Int.MAX_VALUE }
        // Reruns whenever currentPage changes and turns the page back into year 1970 + page/12,
        // month page%12, day 1. For example, page 650 becomes 1 March 2024. It assigns a new
        // Calendar rather than mutating the one held, so the state change is observed.
        LaunchedEffect(pagerState.currentPage) {
            val page = pagerState.currentPage
            displayedMonth.value = (displayedMonth.value.clone() as Calendar).apply {
                set(1970 + page / 12, page % 12, 1)
            }
        }
        Column(modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(bottomStart = 12.dp, bottomEnd = 12.dp))) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    val value = displayedMonth.value
                    // Calendar.MONTH is zero-based, so +1 is needed for LocalDate.of.
                    val currentDate = LocalDate.of(value.get(Calendar.YEAR), value.get(Calendar.MONTH) + 1, value.get(Calendar.DAY_OF_MONTH))
                    val locale = currentLocale()
                    // getBestDateTimePattern picks the locale's order and form for the skeleton
                    // "yMMMM" (year plus full month name) before it is formatted with java.time.
                    val monthYearText = currentDate.format(DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(locale, "yMMMM"), locale))
                    Text(text = monthYearText, modifier = Modifier.weight(1f), color = Color.Black, fontSize = 16.sp)
                    Row {
                        // Each arrow moves one page. animateScrollToPage suspends, so it runs in
                        // the scope remembered above.
                        IconButton(onClick = { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) } }) {
                            Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null)
                        }
                        IconButton(onClick = { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) } }) {
                            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
                        }
                    }
                }
                // Each page builds its own month from a clone of calendar and leaves the caller's
                // instance as the selected-day reference.
                HorizontalPager(state = pagerState) { page ->
                    val pageMonth = (calendar.clone() as Calendar).apply {
                        set(1970 + page / 12, page % 12, 1)
                    }
                    drawMonthGrid(pageMonth, calendar, onDateSelected)
                }
            }
            // An 8dp vertical gradient from faint black to transparent draws a soft shadow under
            // the header's rounded bottom.
            Spacer(modifier = Modifier.fillMaxWidth().height(8.dp).background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.05f), Color.Transparent))))
        }
    }

    /**
     * Draws Sunday-first weekday labels and six rows of this month's days. Unlike drawMonthDays,
     * the cells before day 1 and after the last day are empty boxes. Clicking a day passes a fresh
     * Calendar set to that day to onDateSelected. The selected background wins over the today
     * background.
     */
    @Composable
    fun drawMonthGrid(month: Calendar, selectedDay: Calendar, onDateSelected: Function1<Calendar, Unit>) {
        val currentDate = Calendar.getInstance()
        val firstDayOfMonth = month.clone() as Calendar
        // Works on a clone, so the caller's month Calendar keeps its day of month.
        firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1)
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so startDayOfWeek - 1 blanks come
        // before day 1. A month starting on Tuesday (3), for example, gets two.
        val startDayOfWeek = firstDayOfMonth.get(Calendar.DAY_OF_WEEK)
        val daysInMonth = firstDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
        // The labels run Sunday to Saturday to match the column offset above.
        val weekDays = listOf(stringResource(R.string.weekday_sunday_abbr), stringResource(R.string.weekday_monday_abbr), stringResource(R.string.weekday_tuesday_abbr), stringResource(R.string.weekday_wednesday_abbr), stringResource(R.string.weekday_thursday_abbr), stringResource(R.string.weekday_friday_abbr), stringResource(R.string.weekday_saturday_abbr))
        Column {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                for (day in weekDays) {
                    Text(text = day, modifier = Modifier.weight(1f).padding(vertical = 8.dp), color = LocalAppColors.current.textSecondary, fontSize = 12.sp, textAlign = TextAlign.Center)
                }
            }
            var dayCounter = 1
            for (row in 0 until 6) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    for (col in 0 until 7) {
                        if (row == 0 && col < (startDayOfWeek - 1)) {
                            Box(modifier = Modifier.weight(1f).aspectRatio(1f))
                        } else if (dayCounter <= daysInMonth) {
                            val day = dayCounter
                            // Each day gets its own clone, so the click lambda keeps a Calendar
                            // that later loop passes do not change.
                            val selectedDate = (firstDayOfMonth.clone() as Calendar).apply {
                                set(Calendar.DAY_OF_MONTH, day)
                            }
                            
                            // Matching compares year and day-of-year only, so time-of-day fields
                            // on selectedDay do not matter.
                            val isSelected = (selectedDate.get(Calendar.YEAR) == selectedDay.get(Calendar.YEAR) && selectedDate.get(Calendar.DAY_OF_YEAR) == selectedDay.get(Calendar.DAY_OF_YEAR))
                            val isToday = (selectedDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR) && selectedDate.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR))
                            
                            Box(modifier = Modifier.weight(1f).aspectRatio(1f).noRippleClickable { onDateSelected(selectedDate) }, contentAlignment = Alignment.Center) {
                                // Selected is checked first, so a selected today shows the primary
                                // colour and white text.
                                val background = if (isSelected) {
                                    LocalAppColors.current.primary
                                } else if (isToday) {
                                    Color(0xFFEFEFF4)
                                } else {
                                    Color.Transparent
                                }
                                Box(modifier = Modifier.size(32.dp).background(background, RoundedCornerShape(16.dp)), contentAlignment = Alignment.Center) {
                                    Text(text = day.toString(), color = if (isSelected) Color.White else Color.Black)
                                }
                            }
                            dayCounter++
                        } else {
                            Box(modifier = Modifier.weight(1f).aspectRatio(1f))
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows one drawMonthDays page per month in a pager that is effectively endless both ways.
     * Settling on a page writes that month back through setCurrentMonth. Every page reads
     * selectedDate and dayDataMap from the same collected uiState.
     */
    @Composable
    fun drawMonthPager(state: CalendarViewModel, onDateSelected: Function1<LocalDate, Unit>, onDateClick: Function1<LocalDate, Unit>) {
        val uiState = state.uiState.collectAsState()
        val currentMonth = uiState.value.currentMonth
        val now = YearMonth.now()
        // The current month sits in the middle of an effectively endless pager
        val targetPage = 1073741823 + ChronoUnit.MONTHS.between(now, currentMonth).toInt()
        // initialPage is used only when the state is first remembered. A later change to
        // currentMonth does not move this pager.
        val pagerState = rememberPagerState(initialPage = targetPage) { Int.MAX_VALUE }
        LaunchedEffect(pagerState.currentPage) {
            // The inverse of targetPage: page minus the middle gives the month offset. Today's
            // month is read again here, so the mapping follows the clock at the moment of the
            // change.
            state.setCurrentMonth(YearMonth.now().plusMonths((pagerState.currentPage - 1073741823).toLong()))
        }
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            val pageMonth = YearMonth.now().plusMonths((page - 1073741823).toLong())
            drawMonthDays(uiState.value.selectedDate, pageMonth, onDateSelected, onDateClick, uiState.value.dayDataMap)
        }
    }

    @Composable
    fun drawWeekPager(state: CalendarViewModel, onEventClick: Function1<CalendarEvent, Unit>, content: Function3<CalendarEvent, Int, Int, Unit>, modifier: Modifier = Modifier) {
        val uiState = state.uiState.collectAsState()
        // rememberUpdatedState lets the settledPage effect read the latest selected date without
        // restarting each time that date changes.
        val latestSelectedDate = rememberUpdatedState(uiState.value.selectedDate)
        val currentViewDate = uiState.value.selectedDate
        val now = LocalDate.now()
        
        // Each page shows three days
        val totalDays = ChronoUnit.DAYS.between(now, currentViewDate)
        // floorDiv rounds toward negative infinity. Days -1 to -3 therefore land on page middle-1,
        // where truncation would put -1 on today's page. Four days ahead, for example, gives
        // floorDiv(4,3) = 1, so page middle+1.
        val targetPage = 1073741823 + Math.floorDiv(totalDays, 3L).toInt()
        val pagerState = rememberPagerState(initialPage = targetPage) { Int.MAX_VALUE }
        // derivedStateOf over settledPage restarts the effect only when the pager comes to rest on
        // a new page, not at every step of a swipe.
        val settledPage = remember { derivedStateOf { pagerState.settledPage } }
        LaunchedEffect(settledPage.value) {
            // A page covers today + 3 × offset through two days later. Offset 1, for example,
            // covers today+3 to today+5.
            val pageStart = LocalDate.now().plusDays((settledPage.value - 1073741823) * 3L)
            val selected = latestSelectedDate.value
            // The selection moves only when it lies outside the settled page's three days. Swiping
            // to a page that already holds the selected date keeps it, and otherwise the page's
            // first day becomes selected.
            if (selected.isBefore(pageStart) || selected.isAfter(pageStart.plusDays(2))) {
                state.selectDate(pageStart)
            }
        }
        // The reverse direction: a selectedDate change made elsewhere jumps, without animation, to
        // the page that holds it. The equality check skips the jump when the pager is already
        // there, as it is after the settledPage effect above.
        LaunchedEffect(uiState.value.selectedDate) {
            val page = 1073741823 + Math.floorDiv(ChronoUnit.DAYS.between(LocalDate.now(), uiState.value.selectedDate), 3L).toInt()
            if (pagerState.currentPage != page) {
                pagerState.scrollToPage(page)
            }
        }
        
        HorizontalPager(state = pagerState, modifier = modifier.fillMaxSize()) { page ->
            val startDate = LocalDate.now().plusDays((page - 1073741823) * 3L)
            Row(modifier = Modifier.fillMaxSize()) {
                for (offset in 0 until 3) {
                    // A day missing from dayDataMap gets an empty column.
                    val dayData = uiState.value.dayDataMap[startDate.plusDays(offset.toLong())]
                    // The day's own events come first, then systemEvents.
                    val events = if (dayData != null) dayData.events + dayData.systemEvents else emptyList()
                    Column(modifier = Modifier.weight(1f)) {
                        for (event in events) {
                            // The height passed is 40dp, which is not above 40dp, so drawEventItem
                            // keeps each row to one line.
                            drawEventItem(event, 40.dp, { onEventClick(event) }, Modifier.height(40.dp))
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun drawDayView(state: CalendarViewModel, onEventClick: Function1<CalendarEvent, Unit>, content: Function3<CalendarEvent, Int, Int, Unit>) {
        val uiState = state.uiState.collectAsState()
        val latestSelectedDate = rememberUpdatedState(uiState.value.selectedDate)
        val currentViewDate = uiState.value.selectedDate
        val now = LocalDate.now()
        
        val totalDays = ChronoUnit.DAYS.between(now, currentViewDate)
        // Page offset equals days from today: yesterday is middle-1 and next week middle+7.
        val targetPage = 1073741823 + totalDays.toInt()
        val pagerState = rememberPagerState(initialPage = targetPage) { Int.MAX_VALUE }
        val settledPage = remember { derivedStateOf { pagerState.settledPage } }
        LaunchedEffect(settledPage.value) {
            val pageDate = LocalDate.now().plusDays((settledPage.value - 1073741823).toLong())
            // Each page is exactly one date, so any mismatch reselects that page's date.
            if (pageDate != latestSelectedDate.value) {
                state.selectDate(pageDate)
            }
        }
        // Jumps to the page of a selectedDate set elsewhere. When the settledPage effect above
        // caused the change, the pager already matches and nothing scrolls.
        LaunchedEffect(uiState.value.selectedDate) {
            val page = 1073741823 + ChronoUnit.DAYS.between(LocalDate.now(), uiState.value.selectedDate).toInt()
            if (pagerState.currentPage != page) {
                pagerState.scrollToPage(page)
            }
        }
        
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            val pageDate = LocalDate.now().plusDays((page - 1073741823).toLong())
            val dayData = uiState.value.dayDataMap[pageDate]
            val events = if (dayData != null) dayData.events + dayData.systemEvents else emptyList()
            Column(modifier = Modifier.fillMaxSize()) {
                for (event in events) {
                    drawEventItem(event, 40.dp, { onEventClick(event) }, Modifier.height(40.dp))
                }
            }
        }
    }

    @Composable
    fun drawEventItem(event: CalendarEvent, height: Dp, onClick: Function0<Unit>, modifier: Modifier) {
        val card = event.card
        val isIdea = run { 
            card?.category?.name == "idea"
        }
        val isTodo = run {
            card?.category?.name == "todo"
        }
        val isSystem = run { 
            event.source == EventSource.SYSTEM_CALENDAR
        }
        val backgroundColor = EventColors.colorFor(event)
        val isCompleted = card?.todoInfo?.isCompleted ?: false

        val iconResId = when {
            isSystem -> R.drawable.ic_calendar
            isIdea -> R.drawable.ic_light
            isTodo && isCompleted -> R.drawable.ic_check_full
            isTodo -> R.drawable.ic_uncheck
            else -> R.drawable.ic_listener_unselect
        }
        // Taller items have room for a second line of text
        val maxLines = if (height > 40.dp) 2 else 1

        // The caller's modifier comes first, so its height limits fillMaxSize. The clip comes
        // before background and clickable, so the fill and the touch feedback keep the rounded
        // shape.
        Row(modifier = modifier.then(Modifier.fillMaxSize()).clip(RoundedCornerShape(6.dp)).background(backgroundColor).clickable(onClick = onClick).padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(painter = painterResource(iconResId), contentDescription = card?.category?.name, modifier = Modifier.size(14.dp), tint = Color.Black)
            Spacer(modifier = Modifier.width(4.dp))
            // Text priority is the card formatted by formatDurationParts, then the event title,
            // then an empty string.
            val displayText = card?.let { formatDurationParts(it) } ?: event.title ?: ""
            Text(text = displayText, color = Color.Black, fontSize = 13.sp, textDecoration = if (isCompleted) TextDecoration.LineThrough else TextDecoration.None, maxLines = maxLines)
        }
    }

    @Composable
    fun drawDayCell(day: Int, isCurrentMonth: Boolean, isSelected: Boolean, isToday: Boolean, isPast: Boolean, dayData: DayData?, onClick: Function0<Unit>) {
        val events: List<CalendarEvent> = if (dayData != null) dayData.events + dayData.systemEvents else emptyList()
        // The spillover test comes first, so a past day from an adjacent month is 0.1, not 0.4.
        val cellAlpha = if (!isCurrentMonth) 0.1f else if (isPast) 0.4f else 1.0f
        Column(modifier = Modifier.padding(2.dp).alpha(cellAlpha).noRippleClickable { onClick() }, horizontalAlignment = Alignment.CenterHorizontally) {
            Box(modifier = Modifier.size(32.dp).background(if (isToday) Color(0xFF5560F5) else Color.Transparent, CircleShape), contentAlignment = Alignment.Center) {
                Text(text = day.toString(), color = if (isToday) Color.White else if (isCurrentMonth) Color.Black else Color(0xFFCCCCCC), fontSize = 18.sp, fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal)
            }
            Spacer(modifier = Modifier.height(2.dp))
            Column {
                // Four slots at most; with more events the last slot shows how many are hidden
                val slots: List<CalendarEvent?> = if (events.size > 4) events.take(3) + listOf(null) else events.map { it }
                // Four rows are always drawn, so every cell has the same height whatever its event
                // count.
                for (index in 0 until 4) {
                    val event = slots.getOrNull(index)
                    val isOverflow = index == 3 && events.size > 4
                    // Only current-month slots with an event get the tinted background, so empty
                    // and spillover slots stay blank.
                    val slotBackground = if (isCurrentMonth && event != null) Color(0x66F0F0F0) else Color.Transparent
                    val textColor = if (isCurrentMonth) LocalAppColors.current.textTertiary else Color(0xFFCCCCCC)
                    Row(modifier = Modifier.background(slotBackground, RoundedCornerShape(4.dp)).padding(vertical = 1.dp), verticalAlignment = Alignment.CenterVertically) {
                        if (isOverflow) {
                            Text(text = "+${events.size - 3}", color = textColor, fontSize = 10.sp, textAlign = TextAlign.Start, lineHeight = 14.sp, maxLines = 1, style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)))
                        } else if (event != null) {
                            val card = event.card
                            // Cards are preferred over the raw title, as in drawEventItem, and the
                            // label is then cut to 10 characters.
                            val title = if (card != null) formatDurationParts(card) else event.title ?: ""
                            val shortTitle = title.take(10)
                            val categoryName = card?.category?.name
                            // Here only the card's category name picks the icon; event source and
                            // completion are not checked.
                            val iconResId = if (categoryName == "idea") {
                                R.drawable.ic_light
                            } else if (categoryName == "todo") {
                                R.drawable.ic_uncheck
                            } else {
                                R.drawable.ic_listener_unselect
                            }
                            Icon(painter = painterResource(iconResId), contentDescription = categoryName, modifier = Modifier.size(10.dp), tint = textColor)
                            Spacer(modifier = Modifier.height(2.dp))
                            Text(text = shortTitle, color = textColor, fontSize = 10.sp, textAlign = TextAlign.Start, lineHeight = 14.sp, maxLines = 1, style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)))
                        } else {
                            // An empty Text with the same size and line height keeps unused slots
                            // as tall as filled ones.
                            Text(text = "", color = LocalAppColors.current.textTertiary, fontSize = 10.sp, textAlign = TextAlign.Start, lineHeight = 14.sp, maxLines = 1, style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)))
                        }
                    }
                    Spacer(modifier = Modifier.size(2.dp))
                }
            }
            // The indicators are skipped entirely for days without events.
            if (events.isNotEmpty()) {
                drawEventIndicators(events, Modifier.padding(top = 2.dp))
            }
        }
    }
}
