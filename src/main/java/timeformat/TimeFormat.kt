package timeformat

import android.content.Context
import app.datetime.formatDateTimeFromNow
import app.datetime.formatInstantRange
import java.time.Instant
import java.time.LocalDate
import app.datetime.formatDateRange as formatLocalDateRange

/**
 * Context-first forms of the app.datetime formatters, as the detail screen's todo and header rows
 * call them.
 */

/** One day, or a start-end span of days, labelled relative to today. */
fun formatDateRange(context: Context, start: LocalDate, end: LocalDate = start): String =
    context.formatLocalDateRange(start, end)

/** A start-end range of instants, the shared date or time written once. */
fun formatDateTimeRange(context: Context, start: Instant, end: Instant): String =
    context.formatInstantRange(start, end)

/** One instant: its day relative to today, then its time. */
fun formatDateTime(context: Context, instant: Instant): String = context.formatDateTimeFromNow(instant)
