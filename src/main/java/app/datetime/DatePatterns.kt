package app.datetime

import android.text.format.DateFormat
import java.util.Locale

/** The bare language of [locale] in lower case ("ja", "zh"), as the date formats compare it. */
fun languageCode(locale: Locale): String = locale.language.lowercase(Locale.ROOT)

/** The locale's own pattern for a day and month without the year ("MMM d", "M月d日"). */
fun dateWithoutYearPattern(locale: Locale): String = DateFormat.getBestDateTimePattern(locale, "MMMd")

/** The locale's own pattern for a full date with the year ("MMM d, y", "y年M月d日"). */
fun dateWithYearPattern(locale: Locale): String = DateFormat.getBestDateTimePattern(locale, "yMMMd")
