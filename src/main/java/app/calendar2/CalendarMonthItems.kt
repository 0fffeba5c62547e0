package app.calendar2

import ai.eltano.repository.CardRepository
import ai.eltano.server.model.response.CardCalendarItem
import java.text.SimpleDateFormat
import java.time.YearMonth
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import state.SharedState

/**
 * The cards of [month] for the calendar: `card/calendar` from the first day of the month 00:00
 * to the last day 23:59:59.999 (local time), both sent in UTC with a literal Z like the other
 * todo times. A failed request gives an empty list (logged), so the month shows no cards rather
 * than stopping the load of its neighbours.
 */
suspend fun CardRepository.getCalendarItems(month: YearMonth): List<CardCalendarItem> {
    val (start, end) = calendarMonthRange(month, ZoneId.systemDefault())
    return getCardCalendar(start, end).getOrElse { e ->
        SharedState.DEFAULT_KEY.error(e, "Loading calendar month $month failed")
        emptyList()
    }
}

/** The request range of [month] in [zone], as UTC strings "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". */
fun calendarMonthRange(month: YearMonth, zone: ZoneId): Pair<String, String> {
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    val start = month.atDay(1).atStartOfDay(zone).toInstant()
    val end = month.plusMonths(1).atDay(1).atStartOfDay(zone).toInstant().minusMillis(1)
    return format.format(Date.from(start)) to format.format(Date.from(end))
}
