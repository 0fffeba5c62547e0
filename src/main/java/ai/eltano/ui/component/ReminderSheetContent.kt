/*
 * Draws a reminder editor: a header row with Cancel, a title and Done, then rows for date, time,
 * duration and reminder. All selections live in MutableState objects the caller passes in. The
 * rows read those objects and write user changes back, so each change recomposes with the new
 * value. Done hands the current values to onDone and then calls onCancel.
 */
package ai.eltano.ui.component

import ai.eltano.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import theme.LocalAppColors

@Composable
fun ColumnScope.ReminderSheetContent(
    dateText: String, timeText: String,
    durationOptions: List<Pair<Int, String>>, reminderOptions: List<Pair<Int, String>>,
    onCancel: () -> Unit, onDone: (Any?, Any?, Int, Int) -> Unit,
    selectedDate: MutableState<*>, selectedTime: MutableState<*>,
    durationState: MutableState<Int>, reminderState: MutableState<Int>,
    dateExpanded: MutableState<Boolean>, dateState: MutableState<Boolean>,
    timeExpanded: MutableState<Boolean>, timeState: MutableState<Boolean>
) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        // SpaceBetween puts Cancel at the start, Done at the end and the title between them.
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Cancel only calls onCancel and resets none of the states, so values changed in the
            // rows stay in the caller's MutableStates.
            Text(
                text = stringResource(id = R.string.basic_transcription_cancel),
                modifier = Modifier.clickable { onCancel() },
                color = LocalAppColors.current.accent,
                fontSize = 16.sp
            )
            Text(
                text = stringResource(id = R.string.date_and_time),
                color = androidx.compose.ui.graphics.Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = stringResource(id = R.string.done),
                modifier = Modifier.clickable {
                    // The values are read at click time, so onDone gets the latest selections. It
                    // runs before onCancel, so the values are passed on before the closing
                    // callback.
                    onDone(selectedDate.value, selectedTime.value, durationState.value, reminderState.value)
                    onCancel()
                },
                color = LocalAppColors.current.accent,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        Spacer(Modifier.height(20.dp))
        // The row reports expansion changes into dateExpanded. Its last lambda only ever sets
        // dateState to true, and nothing here sets it back to false.
        LabeledValueRow(R.drawable.ic_calendar, stringResource(R.string.date), dateText, dateExpanded.value, { expanded: Boolean -> dateExpanded.value = expanded }, { dateState.value = true })
        HorizontalDivider(modifier = Modifier.padding(horizontal = 40.dp), thickness = 0.5.dp, color = LocalAppColors.current.divider)
        // Works the same way as the date row, but uses timeExpanded and timeState.
        LabeledValueRow(R.drawable.ic_time, stringResource(R.string.time), timeText, timeExpanded.value, { expanded: Boolean -> timeExpanded.value = expanded }, { timeState.value = true })
        HorizontalDivider(modifier = Modifier.padding(horizontal = 40.dp), thickness = 0.5.dp, color = LocalAppColors.current.divider)
        // The row gets the current durationState value and writes the chosen Int back into
        // durationState.
        SelectableOptionRow(R.drawable.ic_time, stringResource(R.string.duration), durationOptions, durationState.value, { i: Int -> durationState.value = i })
        HorizontalDivider(modifier = Modifier.padding(horizontal = 40.dp), thickness = 0.5.dp, color = LocalAppColors.current.divider)
        // Works the same way as the duration row, but stores the chosen Int in reminderState and
        // draws with the flag icon.
        SelectableOptionRow(R.drawable.ic_flag, stringResource(R.string.reminder), reminderOptions, reminderState.value, { i: Int -> reminderState.value = i })
        Spacer(Modifier.height(20.dp))
    }
}
