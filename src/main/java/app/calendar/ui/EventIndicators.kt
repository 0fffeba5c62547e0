package app.calendar.ui

import ai.eltano.ui.calendar.model.EventSource
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.calendarmodel.CalendarEvent

/**
 * The dots under a day of the month grid: one for the day's app events and one for its device
 * calendar events (in the first such event's own color), so a glance shows where entries are.
 */
@Composable
fun drawEventIndicators(events: List<CalendarEvent>, modifier: Modifier) {
    val hasApp = events.any { it.source != EventSource.SYSTEM_CALENDAR }
    val systemColor = events.firstOrNull { it.source == EventSource.SYSTEM_CALENDAR }?.let { event ->
        event.color?.let { Color(it) } ?: Color(0xFF8E8E93)
    }
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(3.dp)) {
        if (hasApp) {
            Spacer(Modifier.size(4.dp).background(Color(0xFF5560F5), CircleShape))
        }
        if (systemColor != null) {
            Spacer(Modifier.size(4.dp).background(systemColor, CircleShape))
        }
    }
}
