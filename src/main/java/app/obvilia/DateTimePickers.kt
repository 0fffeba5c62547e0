/*
 * Builds the Compose screen for editing a card's date, time and reminder, plus the row, wheel and
 * calendar pieces it is made of. The section keeps two Calendar states, one read for its date and
 * one for its hour and minute, fills them through the view model's loadItem callbacks, and passes
 * each to a child editor that returns a modified clone. Each returned clone replaces the state,
 * which re-keys the remembered display strings, and Done hands both calendars to the view model's
 * save. The wheel helpers turn a selected value into an index for WheelPicker, and the calendar
 * grid lays out one month as rows of seven cells.
 */
@file:JvmName("DateTimePickers")

package app.obvilia

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.ui.component.WheelPicker
import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import datetime.DateFormatUtils as DateFormatter
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel as koinViewModel
import theme.LocalAppColors
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Calendar

/**
 * Used as the default text colour for unselected wheel items and for the current reminder label.
 */
val accentColor = Color(0x993C3C43)
val dividerColor = Color(0x57545456)

/**
 * Header row with an icon, a title and an optional subtitle. When trailing is given it replaces
 * the default chevron. When onClick is null the row is not clickable at all, and the date and time
 * rows in DateTimeSection use it that way.
 */
@JvmName("IconRow")
@Composable
fun IconRow(
    icon: ImageVector,
    title: String,
    subtitle: String?,
    trailing: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)?,
    minHeight: Dp,
) {
    val rowModifier = Modifier.fillMaxWidth()
    // clickable comes first in the chain, so the touch target covers the minimum height and the
    // horizontal padding, not just the content.
    Row(
        modifier = (if (onClick != null) rowModifier.clickable(onClick = onClick) else rowModifier)
            .defaultMinSize(minHeight = minHeight)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = icon,
            contentDescription = title,
            modifier = Modifier.size(28.dp).alpha(0.6f),
            tint = LocalAppColors.current.textPrimary
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The weighted column takes all leftover width, which pushes the trailing content or
        // chevron to the end edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = LocalAppColors.current.textPrimary, fontSize = 17.sp)
            if (subtitle != null) Text(subtitle, color = LocalAppColors.current.accent, fontSize = 15.sp)
        }
        if (trailing != null) {
            trailing()
        } else {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = LocalAppColors.current.textSecondary
            )
        }
    }
}

/**
 * Row that shows the current reminder and opens a dropdown of choices. The menu's open state lives
 * only inside this composable. The caller owns the selected value and sees changes only through
 * onReminderSelected.
 */
@Composable
fun ReminderRow(
    icon: ImageVector,
    title: String,
    currentReminder: String,
    list: List<String>?,
    onReminderSelected: (String) -> Unit
) {
    // A tap on the row flips this flag, so a second tap closes an open menu. Dismissing the menu
    // or picking an item clears it.
    var showDialog by remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { showDialog = !showDialog }
            .defaultMinSize(minHeight = 44.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = icon,
            contentDescription = title,
            modifier = Modifier.size(28.dp).alpha(0.6f),
            tint = LocalAppColors.current.textPrimary
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = LocalAppColors.current.textPrimary,
            fontSize = 17.sp
        )
        // The Box makes the dropdown anchor at the reminder text rather than at the start of the
        // row.
        Box {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    currentReminder,
                    modifier = Modifier.padding(end = 8.dp),
                    color = accentColor,
                    fontSize = 17.sp
                )
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_chevron_up_down),
                    contentDescription = null,
                    modifier = Modifier.size(9.dp, 13.dp)
                )
            }
            DropdownMenu(
                expanded = showDialog,
                onDismissRequest = { showDialog = false },
                modifier = Modifier.width(250.dp).background(Color.White, RectangleShape),
                shape = RoundedCornerShape(12.dp),
                containerColor = Color.White,
                shadowElevation = 2.dp
            ) {
                // A null list opens an empty menu. An item is bold only when its text equals
                // currentReminder exactly, so a reminder string not in the list highlights
                // nothing.
                list?.forEach { item ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = item,
                                fontWeight = if (item == currentReminder) FontWeight.Bold else FontWeight.Normal
                            )
                        },
                        onClick = {
                            onReminderSelected(item)
                            showDialog = false
                        }
                    )
                }
            }
        }
    }
}

/**
 * Full-screen editor for a card's date and time. onChange(false) means cancel and onChange(true)
 * means the values were saved. Which rows and pickers appear depends on the view model's hasDate
 * and hasTime flags.
 */
@Composable
fun DateTimeSection(
    item: CardItem,
    viewModel: DateTimeSettingsViewModel = koinViewModel(),
    onChange: (Boolean) -> Unit
) {
    val context = LocalContext.current
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    // The children never mutate these calendars in place. They return clones, and assigning the
    // new object is what lets Compose see the change and recompute the remembered strings below.
    var calendar by remember { mutableStateOf(Calendar.getInstance()) }
    var calendar2 by remember { mutableStateOf(Calendar.getInstance()) }

    // Keyed on Unit, so loading runs once while this section stays in composition. Later
    // recompositions do not reload and do not overwrite the user's edits.
    LaunchedEffect(Unit) {
        viewModel.loadItem(item, onDateLoaded = { calendar = it }, onTimeLoaded = { calendar2 = it })
    }

    // Keyed on timeInMillis rather than on the Calendar object, so the date string is recomputed
    // only when the represented instant changes.
    val start = remember(calendar.timeInMillis, context) {
        DateFormatter.formatDate(context, calendar.toLocalDate(), today = LocalDate.now())
    }
    // Needs an instant, so it takes the date from calendar and the hour and minute from calendar2
    // in the system zone. For example, a selected date D with calendar2 at 14:30 formats D at
    // 14:30 local time, and any date stored in calendar2 is ignored.
    val end = remember(calendar.timeInMillis, calendar2.timeInMillis, context) {
        val instant = calendar.toLocalDate()
            .atTime(calendar2.get(Calendar.HOUR_OF_DAY), calendar2.get(Calendar.MINUTE))
            .atZone(ZoneId.systemDefault())
            .toInstant()
        DateFormatter.formatTime(context, instant)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.background, RectangleShape)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(LocalAppColors.current.background, RectangleShape)
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            // Cancel only notifies the caller. Nothing is passed to the view model, so edits held
            // in the two calendars are dropped.
            TextButton(onClick = { onChange(false) }, modifier = Modifier.align(Alignment.CenterStart)) {
                Text(stringResource(R.string.cancel))
            }
            Text(
                stringResource(R.string.date_and_time),
                modifier = Modifier.align(Alignment.Center),
                color = LocalAppColors.current.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )
            // save receives both calendars before the caller is told the result was accepted.
            TextButton(
                onClick = {
                    viewModel.save(calendar, calendar2)
                    onChange(true)
                },
                modifier = Modifier.align(Alignment.CenterEnd)
            ) {
                Text(stringResource(R.string.done))
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            // A zero-height trailing spacer, so the reminder block's own 16dp spacer is the only
            // gap below this box.
            ContentBox(modifier = Modifier.height(0.dp)) {
                IconRow(
                    icon = ImageVector.vectorResource(R.drawable.ic_calendar),
                    title = stringResource(R.string.date),
                    subtitle = if (uiState.hasDate) start else null,
                    // ToggleLambda 0: the date switch (StateUpdateAction 0 -> setHasDate).
                    trailing = ToggleLambda(viewModel, uiStateHolder, 0) as @Composable () -> Unit,
                    onClick = null,
                    minHeight = 44.dp
                )
                // The month grid edits calendar and is composed only while the date switch is on.
                // Turning the switch off hides the grid but leaves calendar as it was.
                if (uiState.hasDate) {
                    CalendarView(calendar) { calendar = it }
                }
                IconRow(
                    icon = ImageVector.vectorResource(R.drawable.ic_clock),
                    title = stringResource(R.string.time),
                    subtitle = if (uiState.hasTime) end else null,
                    trailing = ToggleLambda(viewModel, uiStateHolder, 1) as @Composable () -> Unit,
                    onClick = null,
                    minHeight = 44.dp
                )
                if (uiState.hasTime) {
                    TimePickerSection(calendar2) { calendar2 = it }
                }
            }
            // The reminder block appears when either a date or a time is set.
            if (uiState.hasDate || uiState.hasTime) {
                Spacer(modifier = Modifier.height(16.dp))
                // With a time, the offsets are minutes or hours before the start. Without a time,
                // they are whole days or a week. Both lists start with none and end with custom.
                val options = if (uiState.hasTime) {
                    listOf(
                        stringResource(R.string.none),
                        stringResource(R.string.reminder_at_start),
                        stringResource(R.string.reminder_5min_before),
                        stringResource(R.string.reminder_10min_before),
                        stringResource(R.string.reminder_15min_before),
                        stringResource(R.string.reminder_30min_before),
                        stringResource(R.string.reminder_1hour_before),
                        stringResource(R.string.reminder_1day_before),
                        stringResource(R.string.custom)
                    )
                } else {
                    listOf(
                        stringResource(R.string.none),
                        stringResource(R.string.reminder_on_day),
                        stringResource(R.string.reminder_1day_before),
                        stringResource(R.string.reminder_2days_before),
                        stringResource(R.string.reminder_1week_before),
                        stringResource(R.string.custom)
                    )
                }
                ContentBox {
                    // The chosen label string is passed straight to setReminder. Highlighting in
                    // the menu compares uiState.reminder with these labels.
                    ReminderRow(
                        icon = ImageVector.vectorResource(R.drawable.ic_bell),
                        title = stringResource(R.string.reminder),
                        currentReminder = uiState.reminder,
                        list = options,
                        onReminderSelected = { viewModel.setReminder(it) }
                    )
                }
            }
        }
    }
}

/**
 * Wraps the hour and minute wheels in padding for use under the time row.
 */
@Composable
fun TimePickerSection(calendar: Calendar, onTimeSelected: (Calendar) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        TimePickerWheels(calendar, onTimeSelected)
    }
}

/**
 * Two wheels, for 0 to 23 hours and 0 to 59 minutes, each shown as two digits (7 shows as 07).
 * Each change clones the incoming calendar and sets only its own field, so picking hour 9 keeps
 * the current minute.
 */
@Composable
fun TimePickerWheels(calendar: Calendar, onTimeSelected: (Calendar) -> Unit) {
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    val minute = calendar.get(Calendar.MINUTE)

    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        Box(modifier = Modifier.weight(1f)) {
            ValueWheel(
                values = (0..23).toList(),
                selectedValue = hour,
                onValueSelected = { newHour ->
                    onTimeSelected((calendar.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, newHour) })
                },
                itemLabel = { it.toString().padStart(2, '0') }
            )
        }
        Box(modifier = Modifier.weight(1f)) {
            ValueWheel(
                values = (0..59).toList(),
                selectedValue = minute,
                onValueSelected = { newMinute ->
                    onTimeSelected((calendar.clone() as Calendar).apply { set(Calendar.MINUTE, newMinute) })
                },
                itemLabel = { it.toString().padStart(2, '0') }
            )
        }
    }
}

/**
 * Pair of wheels for a count and a unit label. onDurationChange is called with both the value and
 * the unit whenever either wheel moves. The unit labels default to five localized strings from
 * minutes to months, and the units argument replaces them when it is not null.
 */
@JvmName("DurationPicker")
@Composable
fun DurationPicker(
    durations: List<Int> = (1..200).toList(),
    units: List<String>?,
    initialValue: Int = 1,
    visibleItemsCount: Int = 5,
    onDurationChange: (Int, String) -> Unit,
    itemHeight: Dp = 32.dp,
    itemLabel: (Int) -> String = { it.toString() },
    textStyleDefault: TextStyle = TextStyle(color = accentColor, fontSize = 21.sp),
    textStyleSelected: TextStyle = TextStyle(fontSize = 21.sp, fontWeight = FontWeight.Bold),
    modifier: Modifier = Modifier,
) {
    // Rebuilt on each composition, then swapped for the caller's units when provided.
    var unitsList = listOf(
        stringResource(R.string.unit_minutes),
        stringResource(R.string.unit_hours),
        stringResource(R.string.unit_days),
        stringResource(R.string.unit_weeks),
        stringResource(R.string.unit_months)
    )
    val defaultUnit = stringResource(R.string.unit_minutes)
    if (units != null) {
        unitsList = units
    }

    // remember has no key, so a later change to initialValue after the first composition does not
    // move the selection.
    var selectedValue by remember { mutableStateOf(initialValue) }
    // Starts as the minutes label. If the supplied units lack that string, it starts as the first
    // entry instead.
    var selectedUnit by remember {
        mutableStateOf(if (defaultUnit in unitsList) defaultUnit else unitsList.firstOrNull() ?: defaultUnit)
    }

    // A value missing from the list gives -1 from indexOf. Those cases fall back to index 0, for
    // example initialValue 0 with the default durations 1 to 200.
    val valueIndex = durations.indexOf(selectedValue).takeIf { it >= 0 } ?: 0
    val unitIndex = unitsList.indexOf(selectedUnit).takeIf { it >= 0 } ?: 0

    // With the defaults this is 32dp times 5 items, which gives 160dp for each wheel.
    val pickerHeight = itemHeight * visibleItemsCount

    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        Box(modifier = Modifier.weight(1f)) {
            WheelPicker(
                durations,
                valueIndex,
                visibleItemsCount,
                modifier.height(pickerHeight),
                false,
                { _, value ->
                    selectedValue = value
                    // Reports the unit currently held in state, so a value change keeps the unit
                    // last chosen on the other wheel.
                    onDurationChange(value, selectedUnit)
                }
            ) { value ->
                Text(
                    text = itemLabel(value),
                    style = if (value == selectedValue) textStyleSelected else textStyleDefault
                )
            }
        }
        Box(modifier = Modifier.weight(1f)) {
            WheelPicker(
                unitsList,
                unitIndex,
                visibleItemsCount,
                modifier.height(pickerHeight),
                false,
                { _, unit ->
                    selectedUnit = unit
                    // Likewise, a unit change reports the count last selected on the value wheel.
                    onDurationChange(selectedValue, unit)
                }
            ) { unit ->
                Text(
                    text = unit,
                    style = if (unit == selectedUnit) textStyleSelected else textStyleDefault
                )
            }
        }
    }
}

/**
 * Thin wrapper over WheelPicker for a list of Ints. It maps selectedValue to an index and unwraps
 * the callback to just the value. The height is itemHeight times visibleItemsCount, 224dp with the
 * defaults.
 */
@JvmName("ValueWheel")
@Composable
fun ValueWheel(
    values: List<Int>,
    selectedValue: Int,
    onValueSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    itemLabel: (Int) -> String,
    itemHeight: Dp = 32.dp,
    visibleItemsCount: Int = 7,
    textStyleDefault: TextStyle = TextStyle(color = accentColor, fontSize = 21.sp),
    textStyleSelected: TextStyle = TextStyle(fontSize = 21.sp, fontWeight = FontWeight.Bold),
) {
    // A selectedValue that is not in values starts the wheel at the first item. Such a value still
    // gets no bold item.
    val selectedIndex = values.indexOf(selectedValue).takeIf { it >= 0 } ?: 0
    WheelPicker(
        values,
        selectedIndex,
        visibleItemsCount,
        modifier.height(itemHeight * visibleItemsCount),
        onItemSelected = { _, value -> onValueSelected(value) }
    ) { value ->
        Text(
            text = itemLabel(value),
            style = if (value == selectedValue) textStyleSelected else textStyleDefault
        )
    }
}

// The box content is followed by a spacer; [modifier] sizes that spacer.
@Composable
fun ContentBox(modifier: Modifier = Modifier.height(20.dp), content: @Composable ColumnScope.() -> Unit) {
    // The rounded surface background wraps only the content. The spacer below it sits outside the
    // card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalAppColors.current.surface, RoundedCornerShape(10.dp))
    ) {
        content()
    }
    Spacer(modifier = modifier)
}

/**
 * Month header with previous and next arrows above the day grid. Navigation and day taps both
 * report a new clone through onDateSelected, and the caller must store it for the view to move.
 */
@Composable
fun CalendarView(calendar: Calendar, onDateSelected: (Calendar) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val locale = DateFormatter.currentLocale()
            val date = calendar.toLocalDate()

            val skeleton = "yMMMM"
            // Asks Android for the locale's preferred pattern for a full month name with year, so
            // the order and separators follow the locale.
            val bestPattern = DateFormat.getBestDateTimePattern(locale, skeleton)

            val monthYearString = date.format(DateTimeFormatter.ofPattern(bestPattern, locale))
            Text(
                text = monthYearString,
                modifier = Modifier.weight(1f),
                color = LocalAppColors.current.accent,
                fontSize = 16.sp
            )

            Row {
                // Calendar.add pins the day of month to the new month's length, so moving forward
                // from day 31 of a 31-day month lands on the last day of a 30-day month.
                IconButton(onClick = {
                    val updatedCalendar = calendar.clone() as Calendar
                    updatedCalendar.add(Calendar.MONTH, -1)
                    onDateSelected(updatedCalendar)
                }) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null)
                }
                IconButton(onClick = {
                    val updatedCalendar = calendar.clone() as Calendar
                    updatedCalendar.add(Calendar.MONTH, 1)
                    onDateSelected(updatedCalendar)
                }) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
                }
            }
        }

        CalendarGrid(calendar, onDateSelected)
    }
}

/**
 * Draws the month that contains calendar's date as rows of seven cells. Sunday is the first
 * column, blank cells pad the start and the end, the selected day gets an accent background and
 * today's date is bold.
 */
@Composable
fun CalendarGrid(calendar: Calendar, onDateSelected: (Calendar) -> Unit) {
    val today = Calendar.getInstance()
    val firstDay = calendar.clone() as Calendar
    firstDay.set(Calendar.DAY_OF_MONTH, 1)

    // Calendar numbers Sunday as 1 through Saturday as 7, so the first row needs firstDayOfWeek
    // minus 1 blank cells. A month starting on Wednesday (4) gets 3 blanks.
    val firstDayOfWeek = firstDay.get(Calendar.DAY_OF_WEEK)
    val totalDays = firstDay.getActualMaximum(Calendar.DAY_OF_MONTH)

    Column {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // The fixed Sunday-to-Saturday order matches the DAY_OF_WEEK numbering used for the
            // leading blanks.
            val dayHeaders = listOf(
                stringResource(R.string.weekday_sunday_abbr),
                stringResource(R.string.weekday_monday_abbr),
                stringResource(R.string.weekday_tuesday_abbr),
                stringResource(R.string.weekday_wednesday_abbr),
                stringResource(R.string.weekday_thursday_abbr),
                stringResource(R.string.weekday_friday_abbr),
                stringResource(R.string.weekday_saturday_abbr)
            )
            dayHeaders.forEach { header ->
                Text(
                    text = header,
                    modifier = Modifier.weight(1f).padding(4.dp),
                    color = LocalAppColors.current.textSecondary,
                    fontSize = 12.sp
                )
            }
        }

        // Each pass draws one row of seven cells. A 31-day month starting on Saturday takes 6
        // rows: day 1 after 6 blanks, days 2 to 29 over four rows, then days 30 and 31 followed by
        // 5 blanks.
        var dayCounter = 1
        while (dayCounter <= totalDays) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                for (col in 0 until 7) {
                    // Blanks are added only while the first day is still pending, so later rows
                    // never get leading gaps.
                    if (dayCounter == 1 && col < firstDayOfWeek - 1) {
                        Box(modifier = Modifier.weight(1f).aspectRatio(1f).padding(4.dp))
                    } else if (dayCounter <= totalDays) {
                        val isToday = (firstDay.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                                firstDay.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                                dayCounter == today.get(Calendar.DAY_OF_MONTH))

                        // Only the day number is compared, which is enough because the grid always
                        // shows calendar's own month.
                        val isSelected = dayCounter == calendar.get(Calendar.DAY_OF_MONTH)
                        // The click lambda needs this copy. Capturing the mutable dayCounter would
                        // make every cell read its value after the loop, which is totalDays plus
                        // 1.
                        val dayNumber = dayCounter

                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .padding(4.dp)
                                .background(
                                    color = if (isSelected) LocalAppColors.current.accent else Color.Transparent,
                                    shape = RoundedCornerShape(20.dp)
                                )
                                .clickable {
                                    val updatedCalendar = calendar.clone() as Calendar
                                    updatedCalendar.set(Calendar.DAY_OF_MONTH, dayNumber)
                                    onDateSelected(updatedCalendar)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = dayCounter.toString(),
                                fontSize = 14.sp,
                                fontWeight = if (!isToday && !isSelected) FontWeight.Normal else FontWeight.Bold,
                                color = if (isSelected) {
                                    LocalAppColors.current.onAccent
                                } else if (isToday) {
                                    LocalAppColors.current.accent
                                } else {
                                    LocalAppColors.current.textPrimary
                                }
                            )
                        }
                        dayCounter++
                    } else {
                        // Fills the rest of the final row, so its cells keep the same width and
                        // square shape as full rows.
                        Box(modifier = Modifier.weight(1f).aspectRatio(1f).padding(4.dp))
                    }
                }
            }
        }
    }
}

/**
 * Reads the year, month and day fields in the calendar's own time zone and drops the time of day.
 * Calendar months count from 0, so January (0) becomes LocalDate month 1.
 */
fun Calendar.toLocalDate(): LocalDate {
    return LocalDate.of(
        get(Calendar.YEAR),
        get(Calendar.MONTH) + 1,
        get(Calendar.DAY_OF_MONTH)
    )
}
