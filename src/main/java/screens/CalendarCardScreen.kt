/*
 * Lists calendar entries either for one card or for the selected day, using only the days already
 * loaded into the view model's dayDataMap. Content collects uiState and parses cardId to an Int.
 * With an id, it merges every loaded day's entries and passes them through eventsOfCard to filter,
 * deduplicate and sort them. Without one, it takes the selected day's entries as they are. Each
 * row shows the entry's start date in a fixed column beside the shared event item, and both the
 * row and the item send taps to the same remembered NavigationHandler.
 */
package screens

import ai.eltano.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import theme.LocalAppColors

/**
 * The calendar's list ("calendar_list?cardId={cardId}"): every loaded calendar entry of the card
 * [cardId] (the dates of a repeating to-do, or the days a long one spans), or, without a card, the
 * entries of the selected day. Tapping an entry opens its card.
 */
object CalendarCardScreen {

    @Composable
    fun Content(
        navController: NavHostController,
        viewModel: CalendarViewModel,
        cardId: String?,
        onBack: () -> Unit,
    ) {
        val uiState by viewModel.uiState.collectAsState()
        // Remembered per navController, so recompositions reuse one handler and a new controller
        // gets a new one.
        val openEvent = remember(navController) { NavigationHandler(navController, 1) }
        // A cardId that is not an integer, for example "abc", gives null, so the page falls back
        // to the selected day instead of showing an empty card list.
        val id = cardId?.toIntOrNull()
        val entries = if (id != null) {
            // An entry spanning several days can sit under each of them, so the flattened list may
            // hold it more than once. eventsOfCard's distinct keeps one copy of entries that are
            // equal, and days absent from dayDataMap contribute nothing.
            eventsOfCard(uiState.dayDataMap.values.flatMap { it.allDayEvents + it.timedEvents }, id)
        } else {
            // A selected day missing from the map gives an empty list. All-day entries come first,
            // then timed ones, each in the map's own order, and nothing is sorted here.
            uiState.dayDataMap[uiState.selectedDate]?.let { it.allDayEvents + it.timedEvents }.orEmpty()
        }
        val colors = LocalAppColors.current
        Column(Modifier.fillMaxSize().background(Color.White)) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                }
                Text(
                    text = if (id != null) stringResource(R.string.calendar_card_occurrences) else formatDay(uiState.selectedDate),
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // The empty message sits above the LazyColumn, which is still composed but has no
            // items.
            if (entries.isEmpty()) {
                Text(
                    stringResource(R.string.calendar_no_events),
                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center,
                )
            }
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                items(entries) { event ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable { openEvent(event) }
                            .padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The fixed 120 dp width keeps the event items lined up whatever the
                        // length of the localized date.
                        Text(
                            text = formatDay(event.start.toLocalDate()),
                            modifier = Modifier.width(120.dp),
                            color = colors.textSecondary,
                            fontSize = 13.sp,
                        )
                        Spacer(Modifier.width(8.dp))
                        // weight(1f) gives the item whatever width the date column and the 8 dp
                        // spacer leave.
                        CalendarComposables.drawEventItem(event, 40.dp, { openEvent(event) }, Modifier.weight(1f))
                    }
                }
            }
        }
    }

    /**
     * Uses the medium localized date style in the locale returned by currentLocale(). It serves
     * both the header title and each row's start date.
     */
    private fun formatDay(date: java.time.LocalDate): String =
        date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(currentLocale()))
}

/** The entries of card [cardId] among [events], in time order, each once. */
fun eventsOfCard(events: List<CalendarEvent>, cardId: Int): List<CalendarEvent> =
    events.filter { it.card?.id == cardId }.distinct().sortedBy { it.start }
