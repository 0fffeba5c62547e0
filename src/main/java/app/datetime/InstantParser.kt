/*
 * Parses timestamp strings into Instants by trying fixed-pattern formatters in turn. parseInstant
 * trims the input and removes the colon from a trailing offset. It then tries the patterns that
 * carry an offset first, and falls back to patterns without one, which are read in the device time
 * zone. The first pattern that parses wins, so longer fraction patterns are listed before shorter
 * ones.
 */
package app.datetime

import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.util.Locale

private val locale = Locale.US

val isoFormatters: List<DateTimeFormatter> = listOf(
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXX").toFormatter(locale),
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXX").toFormatter(locale),
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX").toFormatter(locale),
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd'T'HH:mm:ssX").toFormatter(locale),
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd HH:mm:ss.SSSSSSXX").toFormatter(locale),
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd HH:mm:ss.SSSXX").toFormatter(locale),
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd HH:mm:ssX").toFormatter(locale)
)

val localFormatters: List<DateTimeFormatter> = listOf(
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS").toFormatter(locale),
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").toFormatter(locale),
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd'T'HH:mm:ss").toFormatter(locale),
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd HH:mm:ss.SSSSSS").toFormatter(locale),
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd HH:mm:ss.SSS").toFormatter(locale),
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd HH:mm:ss").toFormatter(locale),
    DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd HH:mm").toFormatter(locale)
)

fun parseInstant(value: String?): Instant? {
    if (value.isNullOrBlank()) return null

    // Drop the colon from a trailing "+hh:mm" offset so the "XX" patterns match
    val sanitized = value.trim().replace(Regex("([+-]\\d{2}):(\\d{2})$"), "$1$2")

    // Null or blank input gives null, as does text no pattern matches. A string is read as local
    // time only after every offset pattern has failed.
    return parseOffsetDateTime(sanitized)
        ?: parseRegionalDateTime(sanitized)
}

private fun parseOffsetDateTime(text: String): Instant? {
    isoFormatters.forEach { formatter ->
        runCatching {
            // The return inside runCatching leaves parseOffsetDateTime on the first success. A
            // parse exception is swallowed and the next formatter is tried.
            return OffsetDateTime.parse(text, formatter).toInstant()
        }
    }
    return null
}

private fun parseRegionalDateTime(text: String): Instant? {
    localFormatters.forEach { formatter ->
        val result = runCatching {
            // Local times are placed in the device zone at parse time, so the same text gives
            // different Instants on devices in different zones.
            LocalDateTime.parse(text, formatter)
                .atZone(ZoneId.systemDefault())
                .toInstant()
        }.getOrNull()
        if (result != null) return result
    }
    return null
}
