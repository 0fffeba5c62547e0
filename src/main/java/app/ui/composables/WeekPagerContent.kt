package app.ui.composables

import ai.eltano.R
import ai.eltano.service.model.UploadTaskType
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.briralia.RecordingResult
import app.calendar2.CalendarViewModel
import app.calendardata.DayData
import app.cardlist.RecordingViewModel
import timber.log.Timber
import java.io.File
import java.time.LocalDate

/**
 * Page content of the week pager: a row of weekday labels above the day row of the week at the given page.
 * Labels of days before today are drawn faded.
 */
internal fun weekPagerContent(
  calendar: CalendarViewModel,
  selectedDate: LocalDate,
  weekDataMap: Map<*, *>,
  onSelectDateAndViewType: (LocalDate) -> Unit,
): @Composable PagerScope.(Int) -> Unit = { page ->
  val weekStart = calendar.weekStartOf(page)
  val weekDates = (0..6).map { weekStart.plusDays(it.toLong()) }
  val weekdays = listOf(
    stringResource(R.string.weekday_sunday_abbr),
    stringResource(R.string.weekday_monday_abbr),
    stringResource(R.string.weekday_tuesday_abbr),
    stringResource(R.string.weekday_wednesday_abbr),
    stringResource(R.string.weekday_thursday_abbr),
    stringResource(R.string.weekday_friday_abbr),
    stringResource(R.string.weekday_saturday_abbr),
  )
  val today = LocalDate.now()
  Column(horizontalAlignment = Alignment.CenterHorizontally) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
      // Labels are paired with weekDates by index, so this list's order must match the day order
      // that starts at weekStart.
      weekdays.forEachIndexed { index, label ->
        val isPast = weekDates[index].isBefore(today)
        // Only dates strictly before today fade; today itself keeps full opacity.
        Text(
          text = label,
          modifier = Modifier.weight(1f),
          color = Color.Black.copy(alpha = if (isPast) 0.4f else 1f),
          fontSize = 12.sp,
          fontWeight = FontWeight.W500,
          textAlign = TextAlign.Center,
        )
      }
    }
    @Suppress("UNCHECKED_CAST")
    WeekRow(weekDates, selectedDate, weekDataMap as Map<LocalDate, DayData>, onSelectDateAndViewType)
  }
}

/**
 * Handles a finished recording (file, start time, duration). While [RecordingViewModel.isRecordingActive] is set,
 * the recording is remembered and a valid one is passed on as a [RecordingResult]; an invalid one is reported and
 * null is passed on. Otherwise null is passed on.
 */
internal fun recordingFinishedHandler(
  recordingViewModel: RecordingViewModel,
  onStop: (RecordingResult?) -> Unit,
  deviceList: List<*>,
): (File?, Long, Long, Long) -> Unit = { file, startTime, duration, _ ->
  if (recordingViewModel.isRecordingActive.value) {
    // Stored before the validity check, so invalid recordings are remembered too.
    recordingViewModel.lastRecording.value = Triple(file, startTime, duration)
    // A zero start time or zero duration counts as invalid, as does a missing file.
    if (file != null && duration != 0L && startTime != 0L) {
      // The fourth value is wall time since startTime in milliseconds, e.g. startTime 10_000 and
      // now 12_500 give 2_500; the lambda's fourth parameter is ignored.
      onStop(RecordingResult(file, deviceList, startTime, System.currentTimeMillis() - startTime, duration))
    } else {
      recordingViewModel.handleInvalidRecording(UploadTaskType.CREATE_CARD_LONG_PRESS, startTime, file, duration)
      Timber.d("\u5f55\u97f3\u6587\u4ef6\u65e0\u6548\uff0c\u4e0d\u8fdb\u5165\u786e\u8ba4\u9875")
      onStop(null)
    }
  } else {
    // When no recording is active, nothing is stored and the callback still fires with null.
    onStop(null)
  }
}
