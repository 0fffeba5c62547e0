package datetime

import android.content.Context
import app.datetime.currentLocale
import app.datetime.formatRelativeDay
import app.datetime.formatTime as formatTimeOfDay
import java.time.Instant
import java.time.LocalDate

/**
 * Date and time labels of the pickers, in the app's language: the date functions of
 * app/datetime under the names the pickers call.
 */
object DateFormatUtils {
    /** "Today", "Yesterday", a weekday of this week, or the date (with the year if not this year). */
    fun formatDate(context: Context, date: LocalDate, today: LocalDate = LocalDate.now()): String =
        date.formatRelativeDay(today, currentLocale())

    /** The time of day of [instant], in 12- or 24-hour form as the device is set. */
    fun formatTime(context: Context, instant: Instant): String = context.formatTimeOfDay(instant)
}
