package app.calendar.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calendardata.DayData
import java.time.LocalDate

/** Height of one hour of the day timeline, in dp. */
const val HourHeight: Float = 60f

/** Width of the line around an event box, in dp. */
const val StrokeWidth: Float = 1f

/** Shortest box an event gets on the timeline, in dp, so a five-minute event stays tappable. */
const val MinEventHeight: Float = 24f

/** Space left of the events for the hour labels (first column only), in dp. */
private const val LabelGap: Float = 36f

/**
 * One day of the day and three-day pagers: [dayContent] for the day (its all-day part) above a
 * 24-hour timeline with hour lines, on which the day's timed events sit by their times, side by
 * side where they overlap ([EventLayoutPolicy]). Only the [isFirstDay] column shows the hour
 * labels; columns of one page share [scrollState]. Tapping the day or an event calls [onDayClick].
 */
@Composable
fun DayView(
    dayData: DayData?,
    isToday: Boolean,
    isFirstDay: Boolean = true,
    scrollState: ScrollState = rememberScrollState(),
    onDayClick: (LocalDate) -> Unit,
    dayContent: @Composable (LocalDate) -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val date = dayData?.date
    val events = dayData?.timedEvents.orEmpty()
    val gap = if (isFirstDay) LabelGap else 0f
    Column(modifier.background(if (isToday) Color(0x085560F5) else Color.Transparent)) {
        if (date != null) dayContent(date)
        Box(
            Modifier
                .fillMaxWidth()
                .verticalScroll(scrollState)
                .height((HourHeight * 24).dp)
                .clickable(enabled = date != null) { date?.let(onDayClick) },
        ) {
            for (hour in 0 until 24) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .offset(y = (HourHeight * hour).dp)
                        .padding(start = gap.dp)
                        .height(0.5.dp)
                        .background(Color(0xFFE8E8E8)),
                )
                if (isFirstDay) {
                    Text(
                        text = String.format("%02d:00", hour),
                        modifier = Modifier.offset(x = 2.dp, y = (HourHeight * hour).dp),
                        color = Color.Gray,
                        fontSize = 10.sp,
                    )
                }
            }
            Layout(
                content = {
                    for (event in events) {
                        CalendarComposables.drawEventItem(
                            event,
                            MinEventHeight.dp,
                            { onDayClick(event.start.toLocalDate()) },
                            Modifier,
                        )
                    }
                },
                measurePolicy = EventLayoutPolicy(density, events, gap),
            )
        }
    }
}
