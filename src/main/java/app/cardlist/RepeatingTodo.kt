package app.cardlist

import ai.eltano.server.model.TagInfo
import ai.eltano.server.model.request.CreateCardReq
import ai.eltano.server.model.request.CreateTextInfo
import ai.eltano.server.model.request.CreateTodoInfo
import ai.eltano.utils.UserSession
import app.card.Card
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * The card of the next occurrence of a repeating todo, created when the current one is completed
 * (TodoStatusUpdateCoroutine). The occurrence rules are the calendar's (CalendarViewModel):
 * "daily" every [interval] days; "weekly" on the ISO week days of repeatValue (1 = Monday) in
 * every [interval]-th calendar week (Monday first) from the start's; "monthly" on the month days of repeatValue in
 * every [interval]-th month; "yearly" on the [month, day] pairs of repeatValue in every
 * [interval]-th year. Without values the period itself repeats (start + interval periods).
 *
 * The new card keeps the category, tags, pin, text and todo (name, sub-task names, repeat rule)
 * of [card]; start, end and reminder times move by the days between the two occurrences, in the
 * format they came in. Null when the card has no category, no repeating todo with a readable start
 * time, no signed-in user, or no later occurrence within the search window.
 */
fun nextRepeatCard(card: Card): CreateCardReq? {
    val todo = card.todoInfo ?: return null
    val repeatType = todo.repeatType?.takeIf { it.isNotBlank() } ?: return null
    val categoryId = card.category?.id ?: return null
    val userId = UserSession.getUserId() ?: return null
    val start = parseTodoTime(todo.startTime) ?: return null
    val interval = (todo.repeatInterval ?: 1).coerceAtLeast(1)
    val current = start.toLocalDate()
    val next = nextOccurrence(repeatType, interval, todo.repeatValue, current) ?: return null
    val days = ChronoUnit.DAYS.between(current, next)

    val textInfo = card.textInfo
    return CreateCardReq(
        categoryId = categoryId,
        createdBy = userId,
        isPinned = card.isPinned,
        tagIdList = card.tagList?.filterIsInstance<TagInfo>()?.mapNotNull { it.id },
        textInfo = textInfo?.let { CreateTextInfo(card.title, it.summary, it.transcription) },
        todoInfo = CreateTodoInfo(
            name = todo.name ?: card.title,
            children = todo.children?.map { child -> CreateTodoInfo(name = child.name.orEmpty()) },
            startTime = shiftTodoTime(todo.startTime, days),
            endTime = shiftTodoTime(todo.endTime, days),
            reminderTime = shiftTodoTime(todo.reminderTime, days),
            repeatType = repeatType,
            repeatInterval = todo.repeatInterval,
            repeatValue = todo.repeatValue,
            isAllday = todo.isAllday,
        ),
    )
}

/** The first date after [current] that the rule gives, searching up to [SEARCH_DAYS] days times the interval. */
internal fun nextOccurrence(repeatType: String, interval: Int, values: List<Any>?, current: LocalDate): LocalDate? {
    val step = interval.toLong()
    return when (repeatType) {
        "daily" -> current.plusDays(step)
        "weekly" -> {
            val days = values?.mapNotNull { (it as? Number)?.toInt() }.orEmpty()
            if (days.isEmpty()) {
                current.plusWeeks(step)
            } else {
                firstDateAfter(current, step) { d ->
                    ChronoUnit.WEEKS.between(current.with(DayOfWeek.MONDAY), d) % step == 0L && days.contains(d.dayOfWeek.value)
                }
            }
        }
        "monthly" -> {
            val days = values?.mapNotNull { (it as? Number)?.toInt() }.orEmpty()
            if (days.isEmpty()) {
                current.plusMonths(step)
            } else {
                firstDateAfter(current, step) { d ->
                    ChronoUnit.MONTHS.between(current.withDayOfMonth(1), d.withDayOfMonth(1)) % step == 0L &&
                        days.contains(d.dayOfMonth)
                }
            }
        }
        "yearly" -> {
            val monthDays = values?.mapNotNull { entry ->
                val pair = entry as? List<*> ?: return@mapNotNull null
                val month = (pair.getOrNull(0) as? Number)?.toInt() ?: return@mapNotNull null
                val day = (pair.getOrNull(1) as? Number)?.toInt() ?: return@mapNotNull null
                month to day
            }.orEmpty()
            if (monthDays.isEmpty()) {
                current.plusYears(step)
            } else {
                firstDateAfter(current, step) { d ->
                    (d.year - current.year) % step == 0L && monthDays.contains(d.monthValue to d.dayOfMonth)
                }
            }
        }
        else -> null
    }
}

private const val SEARCH_DAYS = 4 * 366L

private inline fun firstDateAfter(current: LocalDate, step: Long, matches: (LocalDate) -> Boolean): LocalDate? {
    var d = current.plusDays(1)
    val last = current.plusDays(SEARCH_DAYS * step)
    while (!d.isAfter(last)) {
        if (matches(d)) return d
        d = d.plusDays(1)
    }
    return null
}

private val offsetFormats = listOf(
    DateTimeFormatter.ISO_OFFSET_DATE_TIME,
    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ"),
    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"),
)

private val localFormats = listOf(
    DateTimeFormatter.ISO_LOCAL_DATE_TIME,
    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
)

/** The wall-clock date and time of a todo time string, in any format the app reads. */
internal fun parseTodoTime(text: String?): LocalDateTime? {
    val value = text?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    for (format in offsetFormats) {
        runCatching { return OffsetDateTime.parse(value, format).toLocalDateTime() }
    }
    for (format in localFormats) {
        runCatching { return LocalDateTime.parse(value, format) }
    }
    return null
}

/** [text] moved by [days] days, written in the format it was read in; unreadable or null text stays as it is. */
internal fun shiftTodoTime(text: String?, days: Long): String? {
    val value = text?.trim()?.takeIf { it.isNotEmpty() } ?: return text
    for (format in offsetFormats) {
        runCatching { return OffsetDateTime.parse(value, format).plusDays(days).format(format) }
    }
    for (format in localFormats) {
        runCatching { return LocalDateTime.parse(value, format).plusDays(days).format(format) }
    }
    return text
}
