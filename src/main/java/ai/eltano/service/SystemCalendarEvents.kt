@file:JvmName("SystemCalendarEvents")

package ai.eltano.service

import ai.eltano.ui.calendar.model.EventSource
import android.content.ContentUris
import android.content.Context
import android.provider.CalendarContract
import app.calendarmodel.CalendarEvent
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Events of the device calendars [calendarIds] (ids of CalendarContract.Calendars, as strings)
 * that take place between [startDate] and [endDate] (both included), read from
 * CalendarContract.Instances so repeating events come expanded. Each event is placed on the days
 * it covers, the way the calendar places app cards: an all-day event gives one all-day entry per
 * day, a timed event crossing midnight is cut at the day borders (first day until 23:59, middle
 * days all day, last day from 00:00). Only days inside the range are returned. The caller checks
 * the calendar permissions; without them the provider throws SecurityException.
 */
suspend fun BoundedSyncGate.querySystemCalendarEvents(
    context: Context,
    startDate: LocalDate,
    endDate: LocalDate,
    calendarIds: Set<String>,
): List<CalendarEvent> {
    val ids = calendarIds.mapNotNull { it.trim().toLongOrNull() }.toSet()
    if (ids.isEmpty() || endDate.isBefore(startDate)) return emptyList()
    val zone = ZoneId.systemDefault()
    val beginMillis = startDate.atStartOfDay(zone).toInstant().toEpochMilli()
    val endMillis = endDate.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
    val uri = CalendarContract.Instances.CONTENT_URI.buildUpon().also {
        ContentUris.appendId(it, beginMillis)
        ContentUris.appendId(it, endMillis)
    }.build()
    val projection = arrayOf(
        CalendarContract.Instances.CALENDAR_ID,
        CalendarContract.Instances.TITLE,
        CalendarContract.Instances.BEGIN,
        CalendarContract.Instances.END,
        CalendarContract.Instances.ALL_DAY,
        CalendarContract.Instances.DISPLAY_COLOR,
    )
    val selection = "${CalendarContract.Instances.CALENDAR_ID} IN (${ids.joinToString(",") { "?" }})"
    val args = ids.map { it.toString() }.toTypedArray()
    return withContext(Dispatchers.IO) {
        val events = ArrayList<CalendarEvent>()
        context.contentResolver.query(
            uri, projection, selection, args, "${CalendarContract.Instances.BEGIN} ASC",
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val title = cursor.getString(1)
                val begin = cursor.getLong(2)
                val end = if (cursor.isNull(3)) null else cursor.getLong(3)
                val allDay = cursor.getInt(4) != 0
                val color = if (cursor.isNull(5)) null else cursor.getInt(5)
                events.addAll(deviceEventDays(title, begin, end, allDay, color, startDate, endDate, zone))
            }
        }
        events
    }
}

/** [querySystemCalendarEvents] with this gate's own context. */
suspend fun BoundedSyncGate.readDeviceEvents(
    calendarIds: Set<String>,
    startDate: LocalDate,
    endDate: LocalDate,
): List<CalendarEvent> = querySystemCalendarEvents(context, startDate, endDate, calendarIds)

/**
 * The calendar entries of one device event instance. All-day instances are stored in UTC with an
 * exclusive end at midnight (CalendarContract's rule); timed ones are converted to [zone].
 */
fun deviceEventDays(
    title: String?,
    beginMillis: Long,
    endMillis: Long?,
    allDay: Boolean,
    color: Int?,
    rangeStart: LocalDate,
    rangeEnd: LocalDate,
    zone: ZoneId,
): List<CalendarEvent> {
    val result = ArrayList<CalendarEvent>()
    if (allDay) {
        val firstDay = Instant.ofEpochMilli(beginMillis).atZone(ZoneOffset.UTC).toLocalDate()
        val lastDay = endMillis?.let {
            Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate().minusDays(1)
        }?.takeIf { !it.isBefore(firstDay) } ?: firstDay
        var day = firstDay
        while (!day.isAfter(lastDay)) {
            if (day in rangeStart..rangeEnd) {
                result.add(
                    CalendarEvent(
                        sourceCard = null,
                        startTime = day.atStartOfDay(),
                        endTime = day.atTime(LocalTime.of(23, 59)),
                        isAllDayEvent = true,
                        isContinuationDay = day != firstDay,
                        sourceType = EventSource.SYSTEM_CALENDAR,
                        title = title,
                        color = color,
                    ),
                )
            }
            day = day.plusDays(1)
        }
        return result
    }
    val start = LocalDateTime.ofInstant(Instant.ofEpochMilli(beginMillis), zone)
    val end = endMillis?.let { LocalDateTime.ofInstant(Instant.ofEpochMilli(it), zone) }
    val startDay = start.toLocalDate()
    // An end exactly at midnight belongs to the day before.
    val endDay = end?.let { if (it.toLocalTime() == LocalTime.MIDNIGHT) it.toLocalDate().minusDays(1) else it.toLocalDate() }
    if (end == null || endDay == null || !endDay.isAfter(startDay)) {
        if (startDay in rangeStart..rangeEnd) {
            result.add(
                CalendarEvent(
                    sourceCard = null,
                    startTime = start,
                    endTime = end,
                    isAllDayEvent = false,
                    sourceType = EventSource.SYSTEM_CALENDAR,
                    title = title,
                    color = color,
                ),
            )
        }
        return result
    }
    var day = startDay
    while (!day.isAfter(endDay)) {
        if (day in rangeStart..rangeEnd) {
            val first = day == startDay
            val last = day == endDay
            result.add(
                CalendarEvent(
                    sourceCard = null,
                    startTime = if (first) start else day.atStartOfDay(),
                    endTime = if (last) minOf(end, day.atTime(LocalTime.of(23, 59))) else day.atTime(LocalTime.of(23, 59)),
                    isAllDayEvent = !first && !last,
                    isContinuationDay = !first,
                    sourceType = EventSource.SYSTEM_CALENDAR,
                    title = title,
                    color = color,
                ),
            )
        }
        day = day.plusDays(1)
    }
    return result
}
