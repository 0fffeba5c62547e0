/*
 * Turns one card calendar item into the calendar events that fall within a date range.
 * toCalendarEvents picks a start, an optional end and an all-day flag based on the item's
 * category, and reads each timestamp through parseDateTime. An item with no readable start gives
 * no events. Timed items whose end falls on a later date go to splitAcrossDays, which makes one
 * piece per day. The object keeps no state apart from the two formatter lists, which are only
 * read.
 */
package calendar

import ai.eltano.server.model.response.CardCalendarItem
import ai.eltano.ui.calendar.model.EventSource

import app.calendarmodel.CalendarEvent

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit

object CalendarEventMapper {

    /**
     * Tried in order after the offset formats: ISO_LOCAL_DATE_TIME takes a 'T' separator with
     * optional fractional seconds, and the pattern takes a space separator.
     */
    val isoFormatters = listOf(
        DateTimeFormatter.ISO_LOCAL_DATE_TIME,
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    )

    /**
     * Pattern letter Z reads offsets written as +HHMM. The first pattern needs exactly six
     * fractional digits, and the second needs none.
     */
    val offsetFormatters = listOf(
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ"),
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")
    )

    fun toCalendarEvents(
        item: CardCalendarItem,
        rangeStart: LocalDate,
        rangeEnd: LocalDate
    ): List<CalendarEvent> {
        val (start, end, isAllDay) = when (item.category?.id) {
            1 -> Triple(
                parseDateTime(item.todoInfo?.startTime),
                parseDateTime(item.todoInfo?.endTime),
                item.todoInfo?.isAllday ?: false
            )
            2 -> Triple(
                parseDateTime(item.audioInfo?.recordTime)
                    ?: parseDateTime(item.createdTime),
                parseDateTime(item.audioInfo?.recordEndTime),
                false
            )
            3 -> Triple(
                parseDateTime(item.updatedTime) ?: parseDateTime(item.createdTime),
                null,
                false
            )
            else -> {
                val time = parseDateTime(item.updatedTime) ?: parseDateTime(item.createdTime)
                Triple(time, null, false)
            }
        }

        // An item with no readable start is dropped, even when it has an end.
        if (start == null) return emptyList()

        // An all-day item is checked against the range only by its start date. For example, an
        // all-day item spanning three days still gives one event on its first day.
        if (isAllDay) {
            val day = start.toLocalDate()
            return if (day in rangeStart..rangeEnd) {
                listOf(CalendarEvent(
                    sourceCard = item,
                    startTime = start,
                    endTime = end,
                    isAllDayEvent = true,
                    sourceType = EventSource.ELTANO
                ))
            } else {
                emptyList()
            }
        }

        // Use explicit end time when available
        if (end != null) {
            val startDay = start.toLocalDate()
            val endDay = end.toLocalDate()
            // This counts calendar-date boundaries, not 24-hour spans. For example, 23:30 to 00:10
            // the next day gives 1, so the item is split. An end on an earlier date than the start
            // gives a negative count and falls to the single-event branch.
            val daysBetween = ChronoUnit.DAYS.between(startDay, endDay)

            return if (daysBetween > 0) {
                splitAcrossDays(item, start, end, rangeStart, rangeEnd)
            } else {
                // Same-day timed events are kept or dropped by their start date alone.
                if (startDay in rangeStart..rangeEnd) {
                    listOf(CalendarEvent(
                        sourceCard = item,
                        startTime = start,
                        endTime = end,
                        isAllDayEvent = false,
                        sourceType = EventSource.ELTANO
                    ))
                } else {
                    emptyList()
                }
            }
        }

        // No end time: single event on start date
        val day = start.toLocalDate()
        return if (day in rangeStart..rangeEnd) {
            listOf(CalendarEvent(
                sourceCard = item,
                startTime = start,
                endTime = null,
                isAllDayEvent = false,
                sourceType = EventSource.ELTANO
            ))
        } else {
            emptyList()
        }
    }

    /**
     * Returns null for null, blank or unreadable input. Offset formats are tried first, so a
     * string that carries an offset is shifted into the device's zone. For example, 00:00+0000
     * becomes 08:00 on a UTC+8 device.
     */
    fun parseDateTime(timeStr: String?): LocalDateTime? {
        if (timeStr.isNullOrBlank()) return null
        val cleanTime = timeStr.trim()

        // Try formats with an offset, converted to the system zone
        for (formatter in offsetFormatters) {
            // Any failure here moves on to the next formatter.
            try {
                return OffsetDateTime.parse(cleanTime, formatter)
                    .atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
            } catch (e: Exception) {
                // try next
            }
        }

        // Try formats without offset
        for (formatter in isoFormatters) {
            try {
                return LocalDateTime.parse(cleanTime, formatter)
            } catch (e: DateTimeParseException) {
                // try next
            }
        }

        return null
    }

    /**
     * Called only when the end date is after the start date. For example, day D 22:00 to D+2 03:00
     * gives D 22:00–23:59, D+1 00:00–23:59 (all-day) and D+2 00:00–03:00. Each piece is added only
     * if its own day lies in the range.
     */
    fun splitAcrossDays(
        item: CardCalendarItem,
        start: LocalDateTime,
        end: LocalDateTime,
        rangeStart: LocalDate,
        rangeEnd: LocalDate
    ): ArrayList<CalendarEvent> {
        val startDay = start.toLocalDate()
        val endDay = end.toLocalDate()
        val events = ArrayList<CalendarEvent>()

        // First day: partial (start time - 23:59)
        if (startDay in rangeStart..rangeEnd) {
            events.add(
                CalendarEvent(
                    sourceCard = item,
                    startTime = start,
                    endTime = startDay.atTime(LocalTime.of(23, 59)),
                    isAllDayEvent = false,
                    isContinuationDay = false,
                    sourceType = EventSource.ELTANO
                )
            )
        }

        // Middle days (full day)
        var current = startDay.plusDays(1)
        // This walks every middle day, even ones outside the range, so the work grows with the
        // length of the span.
        while (current.isBefore(endDay)) {
            if (current in rangeStart..rangeEnd) {
                events.add(
                    CalendarEvent(
                        sourceCard = item,
                        startTime = current.atStartOfDay(),
                        endTime = current.atTime(LocalTime.of(23, 59)),
                        isAllDayEvent = true,
                        isContinuationDay = true,
                        sourceType = EventSource.ELTANO
                    )
                )
            }
            current = current.plusDays(1)
        }

        // Last day: partial (00:00 - end time)
        if (endDay in rangeStart..rangeEnd) {
            events.add(
                CalendarEvent(
                    sourceCard = item,
                    startTime = endDay.atStartOfDay(),
                    endTime = end,
                    isAllDayEvent = false,
                    isContinuationDay = true,
                    sourceType = EventSource.ELTANO
                )
            )
        }

        return events
    }
}
