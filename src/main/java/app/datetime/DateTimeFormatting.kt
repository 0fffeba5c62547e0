/*
 * Turns dates, instants and instant ranges into short display text in the app's chosen locale and
 * the device time zone. currentLocale picks the locale that every formatter here uses.
 * formatRelativeDay chooses between yesterday/today/tomorrow, a weekday name, or a date with or
 * without the year, and formatTime picks a 12- or 24-hour clock. formatInstantRange builds on both
 * and uses splitTimeParts so a shared period marker such as AM is shown only once. Instants are
 * turned into local dates and times with ZoneId.systemDefault() at each call.
 */
package app.datetime

import ai.eltano.R
import ai.eltano.utils.LanguageManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.icu.text.RelativeDateTimeFormatter
import android.icu.util.ULocale
import android.text.format.DateFormat
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Locale

// Splits a formatted time into the text before the clock digits, the digits and the text after them
val timeRegex = "^([^0-9]*?)([0-9]{1,2}:[0-9]{2})([^0-9]*)$".toRegex()

// Locale management

fun currentLocale(): Locale {
    // A saved language tag wins. Otherwise the first system locale is read from the system
    // resources, and English is used only when that list is empty.
    val savedTag = LanguageManager.getSavedLanguageTag()
    return if (savedTag.isNullOrBlank()) {
        val systemLocales = Resources.getSystem().configuration.locales
        if (systemLocales.isEmpty) Locale.ENGLISH else systemLocales.get(0)
    } else {
        Locale.forLanguageTag(savedTag)
    }
}

// Date formatting

fun Context.formatDateRange(
    start: LocalDate,
    end: LocalDate = start,
    today: LocalDate = LocalDate.now()
): String {
    val locale = currentLocale()
    val startText = start.formatRelativeDay(today, locale)
    val endText = end.formatRelativeDay(today, locale)
    // Equal dates give one label. Otherwise both labels are joined with an en dash, and each is
    // judged against the same today.
    return if (start == end) startText else "$startText–$endText"
}

fun Context.formatDateSpan(start: Instant, end: Instant): String {
    val locale = currentLocale()
    val zone = ZoneId.systemDefault()
    val startDate = start.atZone(zone).toLocalDate()
    val endDate = end.atZone(zone).toLocalDate()
    // The end date, not the current date, is the reference day, so a start one local day before
    // end reads as yesterday.
    return startDate.formatRelativeDay(endDate, locale)
}

// Instant formatting with date

fun Context.formatDateTimeRange(start: Instant, end: Instant): String {
    val startDate = formatDateSpan(start, end)
    val startTime = formatTime(start)
    return "$startDate $startTime"
}

/**
 * Passing now as the end makes the date label relative to the current day.
 */
fun Context.formatDateTimeFromNow(instant: Instant): String = formatDateTimeRange(instant, Instant.now())

// Instant range formatting with smart time abbreviation

fun Context.formatInstantRange(start: Instant, end: Instant): String {
    val now = Instant.now()
    // Equal instants show a single date and time.
    if (start == end) {
        return formatDateTimeRange(start, now)
    }

    val zone = ZoneId.systemDefault()
    val startDate = start.atZone(zone).toLocalDate()
    val endDate = end.atZone(zone).toLocalDate()
    // A range across different local days repeats the date and time on both sides. Only same-day
    // ranges get the shortened forms below.
    if (startDate != endDate) {
        val startText = formatDateTimeRange(start, now)
        val endText = formatDateTimeRange(end, now)
        return "$startText–$endText"
    }

    val dateInfo = formatDateSpan(start, now)
    val startTimeFormatted = formatTime(start)
    val endTimeFormatted = formatTime(end)

    val startTimeParts = startTimeFormatted.splitTimeParts()
    val endTimeParts = endTimeFormatted.splitTimeParts()

    return when {
        // In 24-hour mode only the clock digits are kept, so 09:00 and 17:30 give "Today
        // 09:00–17:30".
        DateFormat.is24HourFormat(this) ->
            "$dateInfo ${startTimeParts.timePart}–${endTimeParts.timePart}"
        startTimeParts.trailingPart.isEmpty() && endTimeParts.trailingPart.isEmpty() -> {
            // A shared leading marker, such as the period prefix from the zh branch of formatTime,
            // is shown once: "Today <period> 9:00–11:30".
            if (startTimeParts.leadingPart.isNotEmpty() && startTimeParts.leadingPart == endTimeParts.leadingPart)
                "$dateInfo $startTimeFormatted–${endTimeParts.timePart}"
            else
                "$dateInfo $startTimeFormatted–$endTimeFormatted"
        }
        // A shared trailing marker is moved to the end, so 10:00 AM and 11:30 AM give "Today
        // 10:00–11:30 AM". Differing markers keep both full times.
        startTimeParts.trailingPart.isNotEmpty() && startTimeParts.trailingPart == endTimeParts.trailingPart ->
            "$dateInfo ${startTimeParts.timePart}–${endTimeParts.timePart} ${endTimeParts.trailingPart}"
        else ->
            "$dateInfo $startTimeFormatted–$endTimeFormatted"
    }
}

// Helper functions

fun LocalDate.formatRelativeDay(today: LocalDate, locale: Locale): String {
    val relativeDirection = when {
        this == today.minusDays(1) -> RelativeDateTimeFormatter.Direction.LAST
        this == today -> RelativeDateTimeFormatter.Direction.THIS
        this == today.plusDays(1) -> RelativeDateTimeFormatter.Direction.NEXT
        else -> null
    }
    if (relativeDirection != null) {
        return formatCapitalizedRelative(relativeDirection)
    }

    // The current week runs from Sunday to Saturday
    val weekStart = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
    val weekEnd = weekStart.plusDays(6)

    return when {
        // This check comes before the year check, so a date in the current week shows a weekday
        // even when that week crosses into a new year. With today a Wednesday, the Sunday before
        // through the Saturday after get weekday names, and Japanese gets full names.
        !isBefore(weekStart) && !isAfter(weekEnd) -> {
            val weekdayPattern = if (languageCode(locale) == "ja") {
                "EEEE"
            } else {
                "EEE"
            }
            this.format(DateTimeFormatter.ofPattern(weekdayPattern, locale))
        }
        year == today.year -> {
            val datePattern = dateWithoutYearPattern(locale)
            this.format(DateTimeFormatter.ofPattern(datePattern, locale))
        }
        else -> {
            val datePattern = dateWithYearPattern(locale)
            this.format(DateTimeFormatter.ofPattern(datePattern, locale))
        }
    }
}

fun Context.formatTime(instant: Instant): String {
    val locale = currentLocale()
    val localDateTime = instant.atZone(ZoneId.systemDefault()).toLocalDateTime()

    return when {
        // The 24-hour setting takes precedence over the zh branch.
        DateFormat.is24HourFormat(this) -> {
            val pattern = DateFormat.getBestDateTimePattern(locale, "Hm")
            localDateTime.format(DateTimeFormatter.ofPattern(pattern, locale))
        }
        locale.language == "zh" -> {
            // The 12-hour zh form prefixes a period string chosen by hour: 0–5, 6–11, 12–17 and
            // 18–23. For example, 14:05 gives the afternoon string followed by "2:05".
            val periodResId = when (localDateTime.hour) {
                in 0..5 -> R.string.time_period_dawn
                in 6..11 -> R.string.time_period_morning
                in 12..17 -> R.string.time_period_afternoon
                else -> R.string.time_period_evening
            }
            "${getLocalizedString(periodResId)} ${
                localDateTime.format(DateTimeFormatter.ofPattern("h:mm", locale))
            }"
        }
        else -> {
            val pattern = DateFormat.getBestDateTimePattern(locale, "hm")
            localDateTime.format(DateTimeFormatter.ofPattern(pattern, locale))
        }
    }
}

fun String.splitTimeParts(): FormattedTimeParts {
    val trimmed = trim()
    // Text the regex can't split, such as a time with digits outside the clock part, becomes the
    // whole timePart with empty markers.
    val match = timeRegex.matchEntire(trimmed) ?: return FormattedTimeParts("", trim(), "")
    val (leading, time, trailing) = match.destructured
    return FormattedTimeParts(leading.trim(), time, trailing.trim())
}

fun Context.getLocalizedString(resId: Int): String {
    // The configuration is copied so the receiver's own resources keep their locale. The string is
    // then read in the app's chosen locale, not the context's.
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(currentLocale())
    return createConfigurationContext(configuration).getString(resId)
}

fun formatCapitalizedRelative(direction: RelativeDateTimeFormatter.Direction): String {
    val formatter = RelativeDateTimeFormatter.getInstance(ULocale.forLocale(currentLocale()))
    val formatted = formatter.format(
        direction,
        RelativeDateTimeFormatter.AbsoluteUnit.DAY
    )
    // Only the first character is raised, so a lower-case "today" becomes "Today".
    return formatted.replaceFirstChar { it.uppercaseChar() }
}
