/*
 * Chooses each event chip's background for EventItem; the tinted branch needs both the
 * system-calendar source and a non-null color, so a system event without a color still falls back
 * to gray.
 */
package app.calendar.ui

import ai.eltano.ui.calendar.model.EventSource
import androidx.compose.ui.graphics.Color
import app.calendarmodel.CalendarEvent

/**
 * 系统日历事件用事件自带的颜色（alpha 0.15），其余条目走 fallback 灰色。
 */
internal object EventColors {
    val fallbackColor: Color = Color(0xFFF5F5F5)

    fun colorFor(event: CalendarEvent): Color {
        val rawColor = event.color
        return if (event.source == EventSource.SYSTEM_CALENDAR && rawColor != null) {
            Color(rawColor).copy(alpha = 0.15f)
        } else {
            fallbackColor
        }
    }
}
