package app.obvilia

import ai.eltano.R
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.CardRepository
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.TodoInfo
import ai.eltano.utils.LanguageManager
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.AppLog
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class DateTimeSettingsViewModel(
    private val context: Context,
    private val cardRepository: CardRepository,
    private val monitorClient: MonitorClient
) : ViewModel() {

    /**
     * Internal, so other code in the module can write it. Both texts start as the localized none
     * string, which computeReminderTime treats as no offset. The context it needs is a constructor
     * property, so it is ready before this initializer runs.
     */
    internal val mutableUiState = MutableStateFlow(
        DateTimeSettingsUiState(
            durationText = getString(R.string.none),
            reminderText = getString(R.string.none)
        )
    )
    val uiState: StateFlow<DateTimeSettingsUiState> = mutableUiState.asStateFlow()

    private var currentCard: CardItem? = null

    companion object {
        /**
         * Parses a timestamp with a numeric zone offset. It first cuts any fraction longer than
         * three digits, because the SSS field holds milliseconds, so '.123456+0000' becomes
         * '.123+0000'. The zone is taken to start at the first '+' after the dot, or else the
         * first '-' after it; with neither, the string is parsed as is. Any parse error is logged
         * and gives null, so callers treat a bad string like a missing one.
         */
        fun parseDate(dateStr: String): Calendar? {
            return try {
                // 如果毫秒部分超过3位，截断它
                // 查找小数点位置
                val dotIndex = dateStr.indexOf('.')
                val processedStr = if (dotIndex != -1) {
                    // 查找时区部分 (+ 或 -)
                    val tzStart = dateStr.indexOf("+", dotIndex).takeIf { it != -1 }
                        ?: dateStr.indexOf("-", dotIndex)
                    
                    if (tzStart != -1) {
                        val millis = dateStr.substring(dotIndex + 1, tzStart)
                        if (millis.length > 3) {
                            // 截断毫秒
                            dateStr.substring(0, dotIndex + 4) + dateStr.substring(tzStart)
                        } else {
                            dateStr
                        }
                    } else {
                        dateStr
                    }
                } else {
                    dateStr
                }
                
                val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
                val date = format.parse(processedStr)
                
                date?.let {
                    // The result is a Calendar in the device's default zone holding the parsed
                    // instant.
                    Calendar.getInstance().apply {
                        time = it
                    }
                }
            } catch (e: Exception) {
                AppLog.tree.error(e, "Failed to parse date string: " + dateStr)
                null
            }
        }

        /**
         * Builds one instant in the default zone. It takes the year, month and day of
         * dateSelection, and the hour and minute of timeSelection only when the time switch is on;
         * otherwise the time is midnight. Seconds and milliseconds are zeroed, so a 14:37 pick
         * gives exactly 14:37:00.000 and an all-day pick gives 00:00:00.000 of the chosen day.
         */
        fun combineDateTime(
            state: DateTimeSettingsUiState,
            dateSelection: Calendar,
            timeSelection: Calendar
        ): Calendar {
            val hour = if (state.timeEnabled) timeSelection.get(Calendar.HOUR_OF_DAY) else 0
            val minute = if (state.timeEnabled) timeSelection.get(Calendar.MINUTE) else 0

            val combinedCalendar = Calendar.getInstance()
            combinedCalendar.set(
                dateSelection.get(Calendar.YEAR),
                dateSelection.get(Calendar.MONTH),
                dateSelection.get(Calendar.DAY_OF_MONTH),
                hour,
                minute,
                0
            )
            combinedCalendar.set(Calendar.MILLISECOND, 0)

            return combinedCalendar
        }
    }

    /**
     * Resolves resources through LanguageManager.wrapContext(context). The reminder and duration
     * texts in state are compared with strings returned from here, so a text matches only if it
     * equals what this lookup returns.
     */
    fun getString(resId: Int): String {
        return LanguageManager.wrapContext(context).getString(resId)
    }

    fun getStringFormatted(resId: Int, formatArg: Any?): String {
        return LanguageManager.wrapContext(context).getString(resId, formatArg)
    }

    /**
     * Turns the reminder text into an instant by matching it against localized strings. None and
     * at-start both yield completionTime, so none is not an absence here. Any other text is read
     * as a number and a unit: all digits in the text are joined into the number, and the first
     * unit word found, checked in the order minutes, hours, days, weeks, picks the field to
     * subtract. Text with digits but no unit keeps completionTime, and text without digits falls
     * back to it too.
     */
    @Throws(IOException::class)
    fun computeReminderTime(
        state: DateTimeSettingsUiState,
        completionTime: Calendar,
        isAllDay: Boolean
    ): Calendar {
        val reminderValue = state.reminderText
        val none = getString(R.string.none)
        val atStart = getString(R.string.reminder_at_start)

        val calc = when {
            reminderValue == none || reminderValue == atStart -> {
                if (reminderValue == atStart) completionTime else null
            }
            else -> {
                // Cloned so that add does not move the caller's completion calendar.
                val offsetCalc = completionTime.clone() as Calendar
                // For example, a text of 30 followed by the minutes unit string gives 30, and the
                // clone moves 30 minutes earlier.
                val digit = reminderValue.filter { it.isDigit() }.toIntOrNull()
                if (digit != null) {
                    val minutes = getString(R.string.unit_minutes)
                    val hours = getString(R.string.unit_hours)
                    val days = getString(R.string.unit_days)
                    val weeks = getString(R.string.unit_weeks)
                    when {
                        reminderValue.contains(minutes) -> offsetCalc.add(Calendar.MINUTE, -digit)
                        reminderValue.contains(hours) -> offsetCalc.add(Calendar.HOUR_OF_DAY, -digit)
                        reminderValue.contains(days) -> offsetCalc.add(Calendar.DAY_OF_YEAR, -digit)
                        reminderValue.contains(weeks) -> offsetCalc.add(Calendar.WEEK_OF_YEAR, -digit)
                    }
                    offsetCalc
                } else {
                    null
                }
            }
        }
        val final = calc ?: completionTime
        if (isAllDay) {
            // Ensure 09:00 on a specific day
            val nineAM = Calendar.getInstance().apply {
                time = final.time
                set(Calendar.HOUR_OF_DAY, 9)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            return nineAM
        }
        return final
    }

    /**
     * 构建待办更新所需的字段 map，并返回一个标志：仅在清空 end_time 时为 true。
     */
    @Throws(IOException::class)
    fun buildTodoPayload(
        state: DateTimeSettingsUiState,
        todoInfo: TodoInfo,
        dateSelection: Calendar,
        timeSelection: Calendar
    ): Pair<Map<String, Any?>, Boolean> {
        val dateEnabled = state.dateEnabled
        val alldayDirty = state.alldayDirty
        val timeDirty = state.timeDirty
        val dateDirty = state.dateDirty
        val reminderDirty = state.reminderDirty
        // id is always present; each other key is added only when a branch below sets it.
        val updateMap = mutableMapOf<String, Any?>("id" to todoInfo.id)
        val originalIsAllDay = todoInfo.isAllday ?: false
        val originalStartTime = todoInfo.startTime
        val hasStartTime = !originalStartTime.isNullOrBlank()
        val isAllDay = !state.timeEnabled
        // Every timestamp sent is formatted in UTC with a literal Z, while the calendars it
        // formats were built in the default zone. The instant is the same; only the written form
        // differs.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        if (reminderDirty && !dateDirty && !timeDirty && !alldayDirty && !state.durationDirty && hasStartTime) {
            val base = todoInfo.startTime?.let { parseDate(it) } ?: combineDateTime(state, dateSelection, timeSelection)
            val reminderCalendar = computeReminderTime(state, base, isAllDay)
            updateMap["reminder_time"] = dateFormat.format(reminderCalendar.time)
            val samelogic = updateMap["reminder_time"] == null
            return (updateMap to samelogic)
        }
        var completionTimeString: String? = null
        // Computed even when the date is off, although that branch discards the result.
        val completionCalendar = combineDateTime(state, dateSelection, timeSelection)
        if (dateEnabled) {
            completionTimeString = dateFormat.format(completionCalendar.time)
        }
        val reminderCalendar = computeReminderTime(state, completionCalendar, isAllDay)
        val reminderTimeString = dateFormat.format(reminderCalendar.time)

        updateMap["is_allday"] = isAllDay

        if (dateEnabled) {
            completionTimeString?.let { updateMap["start_time"] = it }
        } else {
            // With no date, every timing field is sent as null and is_allday is dropped. The
            // returned flag is true, and save passes it on as clearsEndTime.
            updateMap.remove("is_allday")
            updateMap["start_time"] = null
            updateMap["end_time"] = null
            updateMap["reminder_time"] = null
            return (updateMap to true)
        }

        val completionChanged: Boolean
        if (!state.timeEnabled) {
            val cc = Calendar.getInstance()
            cc.timeInMillis = completionCalendar.timeInMillis
            cc.set(Calendar.HOUR_OF_DAY, 23)
            cc.set(Calendar.MINUTE, 59)
            cc.set(Calendar.SECOND, 59)
            cc.set(Calendar.MILLISECOND, 0)
            updateMap["end_time"] = dateFormat.format(cc.time)
            completionChanged = false
        } else if (originalIsAllDay && hasStartTime) {
            updateMap["end_time"] = null
            completionChanged = true
        } else {
            completionChanged = false
        }

        // All-day saves always include the reminder. Timed saves include it only when the
        // reminder, all-day mode, date or time changed, so a duration-only change sends no
        // reminder_time.
        if (!state.timeEnabled) {
            reminderTimeString?.let { updateMap["reminder_time"] = it }
        } else if (reminderDirty || alldayDirty || dateDirty || timeDirty) {
            reminderTimeString?.let { updateMap["reminder_time"] = it }
        }

        return (updateMap to completionChanged)
    }

    /**
     * 更新时长文本；选择“自定义”时展开时长输入，并标记时长已修改。
     */
    fun onDurationChanged(durationText: String, durationList: List<String>) {
        // The duration input stays open when custom was picked, or when it was already open and
        // the text is not in durationList. Typing a custom value therefore keeps it open, while
        // picking a listed value closes it. The reminder input always closes, so only one input is
        // open at a time.
        val durationIsCustom = durationText == getString(R.string.custom)
        mutableUiState.value = mutableUiState.value.copy(
            durationText = durationText,
            durationOpened = durationIsCustom || (mutableUiState.value.durationOpened && !durationList.contains(durationText)),
            reminderOpened = false,
            durationDirty = true
        )
    }

    /**
     * 更新提醒文本；选择“自定义”时展开提醒输入，并标记提醒已修改。
     */
    fun onReminderChanged(reminderText: String, reminders: List<String>) {
        // Same rule as for duration, with reminders as the listed choices; the duration input
        // closes.
        val reminderIsCustom = reminderText == getString(R.string.custom)
        mutableUiState.value = mutableUiState.value.copy(
            reminderText = reminderText,
            durationOpened = false,
            reminderOpened = reminderIsCustom || (mutableUiState.value.reminderOpened && !reminders.contains(reminderText)),
            reminderDirty = true
        )
    }

    /**
     * A reminder picked as final (from the list or the custom wheel): the text is taken, the
     * custom input stays open only when "custom" itself was picked, and the reminder is marked
     * changed.
     */
    fun onReminderSelected(reminderText: String, reminders: List<String>) {
        val reminderIsCustom = reminderText == getString(R.string.custom)
        mutableUiState.value = mutableUiState.value.copy(
            reminderText = reminderText,
            durationOpened = false,
            reminderOpened = reminderIsCustom,
            reminderDirty = true
        )
    }


    /**
     * Fills the editor from the card's todo: date and time switches from its start time (a
     * timed todo has both, an all-day one only the date), the reminder text from how long
     * before the start its reminder fires, and both pickers from the start time.
     */
    fun loadItem(item: CardItem, onDateLoaded: (Calendar) -> Unit, onTimeLoaded: (Calendar) -> Unit) {
        currentCard = item
        val todo = item.todoInfo
        val start = todo?.startTime?.let { parseDate(it) }
        val isAllDay = todo?.isAllday ?: false
        val reminder = todo?.reminderTime?.let { parseDate(it) }
        // A fresh state replaces the old one, so open pickers, dirty flags, errors and the
        // duration choice are all reset. A start that fails to parse leaves both switches off and
        // the reminder at none.
        mutableUiState.value = DateTimeSettingsUiState(
            dateEnabled = start != null,
            timeEnabled = start != null && !isAllDay,
            durationText = getString(R.string.none),
            reminderText = if (start != null && reminder != null) reminderTextFor(start, reminder, isAllDay) else getString(R.string.none)
        )
        if (start != null) {
            // Each picker gets its own clone, so changing one cannot move the other or the parsed
            // start. With no start, neither callback runs.
            onDateLoaded(start.clone() as Calendar)
            onTimeLoaded(start.clone() as Calendar)
        }
    }

    /** The reminder choice that fires at [reminder] for a todo starting at [start]. */
    private fun reminderTextFor(start: Calendar, reminder: Calendar, isAllDay: Boolean): String {
        if (isAllDay) {
            // All-day reminders fire at 09:00, so whole days between the two dates count.
            val days = Math.round((dayStart(start) - dayStart(reminder)) / 86_400_000.0).toInt()
            return when (days) {
                0 -> getString(R.string.reminder_on_day)
                1 -> getString(R.string.reminder_1day_before)
                2 -> getString(R.string.reminder_2days_before)
                7 -> getString(R.string.reminder_1week_before)
                else -> if (days % 7 == 0) "${days / 7} ${getString(R.string.unit_weeks)}" else "$days ${getString(R.string.unit_days)}"
            }
        }
        val minutes = ((start.timeInMillis - reminder.timeInMillis) / 60_000L).toInt()
        return when (minutes) {
            0 -> getString(R.string.reminder_at_start)
            5 -> getString(R.string.reminder_5min_before)
            10 -> getString(R.string.reminder_10min_before)
            15 -> getString(R.string.reminder_15min_before)
            30 -> getString(R.string.reminder_30min_before)
            60 -> getString(R.string.reminder_1hour_before)
            1440 -> getString(R.string.reminder_1day_before)
            else -> when {
                minutes % 10080 == 0 -> "${minutes / 10080} ${getString(R.string.unit_weeks)}"
                minutes % 1440 == 0 -> "${minutes / 1440} ${getString(R.string.unit_days)}"
                minutes % 60 == 0 -> "${minutes / 60} ${getString(R.string.unit_hours)}"
                else -> "$minutes ${getString(R.string.unit_minutes)}"
            }
        }
    }

    /**
     * Midnight of the calendar's day in its own zone. It is computed on a clone, so the argument
     * keeps its time.
     */
    private fun dayStart(calendar: Calendar): Long =
        (calendar.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

    /** The date switch: off also turns the time off; either way the open pickers close. */
    fun setHasDate(enabled: Boolean) {
        val state = mutableUiState.value
        // Turning the date on opens its picker. Turning it off from a timed state changes the
        // all-day mode too, so alldayDirty is set in that case and is never cleared here.
        mutableUiState.value = state.copy(
            dateEnabled = enabled,
            timeEnabled = enabled && state.timeEnabled,
            dateOpened = enabled,
            timeOpened = false,
            durationOpened = false,
            reminderOpened = false,
            dateDirty = true,
            alldayDirty = state.alldayDirty || (state.timeEnabled && !enabled)
        )
    }

    /** The time switch: on also turns the date on; the duration goes back to none. */
    fun setHasTime(enabled: Boolean) {
        val state = mutableUiState.value
        // alldayDirty is always set, because the time switch alone decides is_allday in
        // buildTodoPayload. Turning time off leaves the date switch as it was.
        mutableUiState.value = state.copy(
            dateEnabled = enabled || state.dateEnabled,
            timeEnabled = enabled,
            dateOpened = false,
            timeOpened = enabled,
            durationOpened = false,
            reminderOpened = false,
            durationText = getString(R.string.none),
            timeDirty = true,
            alldayDirty = true
        )
    }

    /** Opens or closes the date picker while a date is set; the time picker closes. */
    fun toggleDateOpened() {
        val state = mutableUiState.value
        // Does nothing while the date switch is off, so the date picker cannot open without a
        // date.
        if (state.dateEnabled) {
            mutableUiState.value = state.copy(dateOpened = !state.dateOpened, timeOpened = false)
        }
    }

    /** Opens or closes the time picker while a time is set; the date picker closes. */
    fun toggleTimeOpened() {
        val state = mutableUiState.value
        if (state.timeEnabled) {
            mutableUiState.value = state.copy(dateOpened = false, timeOpened = !state.timeOpened)
        }
    }

    /** A reminder picked from the list. */
    fun setReminder(reminderText: String) {
        onReminderSelected(reminderText, emptyList())
    }

    /**
     * Sends the edited date, time and reminder of the loaded card's todo (only the changed
     * fields, see [buildTodoPayload]); on success the changes are no longer dirty.
     */
    fun save(dateSelection: Calendar, timeSelection: Calendar) {
        val card = currentCard ?: return
        val todo = card.todoInfo ?: return
        // The state is read before launching, so the payload reflects the editor at the moment of
        // the call even if it changes while the request runs.
        val state = mutableUiState.value
        viewModelScope.launch {
            try {
                val (payload, clearsEndTime) = buildTodoPayload(state, todo, dateSelection, timeSelection)
                val update: Map<String?, Any?> = mapOf("todo_info" to listOf(payload))
                cardRepository.updateCardMap(card.id, update, clearsEndTime)
                    .onSuccess {
                        // Only the dirty flags are cleared on success; the texts and switches stay
                        // as edited.
                        mutableUiState.value = mutableUiState.value.copy(
                            dateDirty = false,
                            timeDirty = false,
                            alldayDirty = false,
                            reminderDirty = false,
                            durationDirty = false
                        )
                    }
                    .onFailure { e ->
                        AppLog.tree.error(e, "Failed to save todo date and time")
                        // A repository failure is shown through error, which is null if the
                        // exception carries no message.
                        mutableUiState.value = mutableUiState.value.copy(error = e.message)
                    }
            } catch (e: IOException) {
                // A build failure is logged and reported under the calendar tag with the
                // save_todo_time action. Unlike a repository failure, it sets no error in state.
                AppLog.tree.error(e, "Failed to build todo date and time")
                monitorClient.captureException(e, "calendar", mapOf("action" to "save_todo_time"))
            }
        }
    }
}
