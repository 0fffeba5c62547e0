package app.ui.composables

import app.calendar2.CalendarViewModel
import java.time.LocalDate
import java.time.YearMonth

// The calendar header's week strip (CalendarContent, weekPagerContent) pages by week: page n is the
// week offset n of CalendarViewModel (weekStartOf / weekOffsetOf, centred on Int.MAX_VALUE / 2,
// weeks starting on Sunday).

/** First day (Sunday) of the week shown at [page]. */
internal fun CalendarViewModel.weekStartOf(page: Int): LocalDate = CalendarViewModel.weekStartOf(page)

/** The page of the week holding [date]. */
internal fun CalendarViewModel.pageForDate(date: LocalDate): Int = CalendarViewModel.weekOffsetOf(date)

/** The date a swipe to [page] selects (see [weekPageDate]). */
internal fun CalendarViewModel.dateForPage(page: Int, selectedDate: LocalDate): LocalDate = weekPageDate(page, selectedDate)

/** The seven days (Sunday first) of the week at [page]. */
internal fun CalendarViewModel.weekDaysForPage(page: Int): ArrayList<LocalDate> = weekPageDays(page)

/** Back to today: today's month is shown (and loaded) and today is selected. */
internal fun CalendarViewModel.goToToday() {
    val today = LocalDate.now()
    setCurrentMonth(YearMonth.from(today))
    selectDate(today)
}

/**
 * The date a swipe to the week at [page] selects: the same weekday as [selectedDate] in that week, so
 * the page of [selectedDate] itself gives [selectedDate] back.
 */
fun weekPageDate(page: Int, selectedDate: LocalDate): LocalDate =
    CalendarViewModel.weekStartOf(page).plusDays(selectedDate.dayOfWeek.value.toLong() % 7)

/** The seven days (Sunday first) of the week at [page]. */
fun weekPageDays(page: Int): ArrayList<LocalDate> {
    val start = CalendarViewModel.weekStartOf(page)
    return (0..6).mapTo(ArrayList(7)) { start.plusDays(it.toLong()) }
}
