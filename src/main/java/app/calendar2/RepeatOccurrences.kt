package app.calendar2

import ai.eltano.server.model.response.CardCalendarItem
import ai.eltano.ui.calendar.model.EventSource
import app.calendarmodel.CalendarEvent
import calendar.CalendarEventMapper
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/**
 * The events of one occurrence of a repeating item on [date]. The occurrence keeps the series'
 * time of day and length: [start] and [end] (the first occurrence's times) are moved by whole
 * days onto [date]. An all-day item gives one all-day event; a timed occurrence that ends on a
 * later day is split per day like a one-off item. Only days inside the range are emitted.
 */
fun occurrenceEvents(
    item: CardCalendarItem,
    date: LocalDate,
    start: LocalDateTime,
    end: LocalDateTime?,
    rangeStart: LocalDate,
    rangeEnd: LocalDate,
): List<CalendarEvent> {
    val shift = ChronoUnit.DAYS.between(start.toLocalDate(), date)
    val occurrenceStart = start.plusDays(shift)
    val occurrenceEnd = end?.plusDays(shift)
    if (item.todoInfo?.isAllday == true) {
        return if (date in rangeStart..rangeEnd) {
            listOf(
                CalendarEvent(
                    sourceCard = item,
                    startTime = occurrenceStart,
                    endTime = occurrenceEnd,
                    isAllDayEvent = true,
                    sourceType = EventSource.ELTANO
                )
            )
        } else {
            emptyList()
        }
    }
    if (occurrenceEnd != null && occurrenceEnd.toLocalDate().isAfter(date)) {
        return CalendarEventMapper.splitAcrossDays(item, occurrenceStart, occurrenceEnd, rangeStart, rangeEnd)
    }
    return if (date in rangeStart..rangeEnd) {
        listOf(
            CalendarEvent(
                sourceCard = item,
                startTime = occurrenceStart,
                endTime = occurrenceEnd,
                isAllDayEvent = false,
                sourceType = EventSource.ELTANO
            )
        )
    } else {
        emptyList()
    }
}
