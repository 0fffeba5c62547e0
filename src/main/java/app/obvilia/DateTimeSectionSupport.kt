package app.obvilia

import datetime.DateFormatUtils
import java.util.Locale

/*
 * Names the date-time editor (DateTimePickers.kt) reads beside the view model's own members.
 */

/** Whether the todo has a date (the date switch). */
val DateTimeSettingsUiState.hasDate: Boolean
    get() = dateEnabled

/** Whether the todo has a time of day (the time switch); without it the todo is all-day. */
val DateTimeSettingsUiState.hasTime: Boolean
    get() = timeEnabled

/** The chosen reminder, as the text of its list entry. */
val DateTimeSettingsUiState.reminder: String
    get() = reminderText

/** The locale of the app's language, for the month title's pattern. */
fun DateFormatUtils.currentLocale(): Locale = app.datetime.currentLocale()
