package app.calendar2

import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.CardRepository
import ai.eltano.server.model.response.CardCalendarItem
import ai.eltano.service.BoundedSyncGate
import ai.eltano.service.CardUpdateBus
import ai.eltano.service.readDeviceEvents
import ai.eltano.ui.calendar.CalendarViewType
import android.content.pm.PackageManager
import app.cache.CacheManager
import calendar.CalendarEventMapper
import app.calendarmodel.CalendarDay
import app.calendarmodel.CalendarEvent
import app.calendarmodel.CalendarEventGroup
import app.media.LayoutHelper
import app.cache.CalendarCache
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.internal.measurement.c4_2
import androidx.core.content.ContextCompat
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.f
import com.tencent.mmkv.i
import com.tencent.mmkv.j
import com.tencent.mmkv.l
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import state.SharedState
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit

class CalendarViewModel(
    private val cardRepository: CardRepository,
    private val calendarSyncManager: BoundedSyncGate,
    private val cacheManager: CacheManager,
    private val monitorClient: MonitorClient,
    private val calendarRefreshSignal: CardUpdateBus,
) : ViewModel() {

    internal val _uiState = MutableStateFlow(CalendarUiState())
    val uiState: StateFlow<CalendarUiState> = _uiState.asStateFlow()

    /**
     * Keyed by month; entries are removed only by reloadCurrentMonths, so paging through months
     * keeps adding to it and widens the range every rebuild covers.
     */
    private val monthCache = mutableMapOf<YearMonth, List<CardCalendarItem>>()

    /**
     * 重建版本号。每次重建时递增，
     * 用于丢弃已过期的重建结果。
     */
    private var rebuildRevision = 0L

    init {
        // 初始化视图类型：从 MMKV 读取持久化配置
        val mmkv = MMKV.defaultMMKV()
        val savedOrdinal = mmkv.f(0, "calendar_view_type")
        // The stored value counts as a CalendarViewType ordinal only when it indexes an existing
        // entry; anything out of range, negative numbers included, falls back to MONTH. Reordering
        // the enum changes which view a saved ordinal restores.
        val savedViewType = if (savedOrdinal in CalendarViewType.entries.indices) {
            CalendarViewType.entries[savedOrdinal]
        } else {
            CalendarViewType.MONTH
        }

        // 初始化日期 & 应用 MonthCache 持久化（如果有的话）
        val today = LocalDate.now()
        val initialMonth = YearMonth.from(today)
        _uiState.value = CalendarUiState(
            selectedDate = today,
            currentMonth = initialMonth,
            viewType = savedViewType
        )

        // 优先应用 CacheManager 中持久化的月度缓存
        val currentMonth = YearMonth.now()
        val calendarCache = cacheManager.calendarCache
        val initKey = CalendarCache.monthKey(currentMonth)
        val cachedJson = calendarCache.mmkv.get().i(initKey, null)
        if (cachedJson != null) {
            // A payload that fails to parse is logged and dropped, leaving the month to the load
            // below.
            val cachedItems = runCatching { calendarCache.json.fromJson(cachedJson) }.getOrElse { e ->
                SharedState.DEFAULT_KEY.error(e, "日历缓存反序列化失败，key=$initKey")
                null
            }
            if (cachedItems != null) {
                monthCache[currentMonth] = cachedItems.map { cacheManager.applyPendingTodoToCalendar(it) }
                // Rebuilding here publishes the cached month at once; the range then covers only
                // that month until its neighbours arrive.
                rebuildCalendarItems()
            }
        }

        // The current month is passed as forced, so it is fetched again even when the cache above
        // already holds it; its two neighbours are fetched because they are absent.
        loadMonths(currentMonth, setOf(currentMonth))

        // 收到刷新信号时重新加载当前月份
        viewModelScope.launch {
            // Each signal drops and refetches the current month and both neighbours; the collector
            // lives as long as viewModelScope.
            calendarRefreshSignal.events.collect { reloadCurrentMonths() }
        }
    }

    /**
     * 加载指定月份及其前后各一个月的数据，setOf 中的月份强制重新加载。
     */
    fun loadMonths(initialMonth: YearMonth, setOf: Set<YearMonth>) {
        // For a month M the list is M-1, M, M+1. A month is fetched when it is in setOf or not yet
        // cached; cached neighbours are reused as they are.
        val months = listOf(initialMonth.minusMonths(1L), initialMonth, initialMonth.plusMonths(1L))
        viewModelScope.launch {
            // The fetches run one after another inside one coroutine and the rebuild waits for all
            // three, so the view updates once per call rather than once per month.
            for (month in months) {
                if (month in setOf || !monthCache.containsKey(month)) {
                    monthCache[month] = cardRepository.getCalendarItems(month)
                        .map { cacheManager.applyPendingTodoToCalendar(it) }
                }
            }
            rebuildCalendarItems()
        }
    }

    /** Switches between the month, three-day and day views; the choice is kept for next time. */
    fun setViewType(viewType: CalendarViewType) {
        _uiState.update { it.copy(viewType = viewType) }
        // The ordinal is written under the same key the init block reads it from.
        MMKV.defaultMMKV().l(viewType.ordinal, "calendar_view_type")
    }

    /** The month the last load of a month and its neighbours was made around (the constructor's: this month). */
    private var loadedAroundMonth: YearMonth = YearMonth.now()

    /** The month pager settled on [month]: it becomes the current month and its neighbours load. */
    fun setCurrentMonth(month: YearMonth) {
        // selectDate (the day and three-day pagers) moves currentMonth without loading it, so the
        // month last loaded around decides whether [month] still needs its load.
        if (_uiState.value.currentMonth == month && loadedAroundMonth == month) return
        // The month is recorded before its load starts, so a second call for the same month
        // returns early even while that load is still running.
        loadedAroundMonth = month
        _uiState.update { it.copy(currentMonth = month) }
        loadMonths(month, emptySet())
    }

    fun reloadCurrentMonths() {
        // With currentMonth M, months M-1, M and M+1 are removed and passed as the forced set, so
        // all three are refetched; until each fetch completes, any rebuild started elsewhere sees
        // those months as absent.
        val b1 = _uiState.value.currentMonth
        val months = setOf(b1.minusMonths(1L), b1, b1.plusMonths(1L))
        months.forEach { monthCache.remove(it) }
        loadMonths(b1, months)
    }

    fun selectDate(date: LocalDate) {
        // A date in another month moves currentMonth along with it; a date in the same month
        // leaves currentMonth untouched.
        _uiState.update { state ->
            val month = YearMonth.from(date)
            if (month != state.currentMonth) {
                state.copy(selectedDate = date, currentMonth = month)
            } else {
                state.copy(selectedDate = date)
            }
        }
    }

    private fun rebuildCalendarItems() {
        // The counter is captured before any work, so the asynchronous device-event pass below can
        // tell whether a later rebuild has started since.
        val revision = ++rebuildRevision  // 版本号 +1，标记当前重建意图
        // Items from all cached months are pooled and then kept once per id, the first occurrence
        // winning, so a card returned for two months expands only once.
        val allItems = ArrayList<CardCalendarItem>()
        for (items in monthCache.values) {
            allItems.addAll(items)
        }
        // 按 card.id 去重
        val uniqueItems = allItems.distinctBy { it.id }

        // With an empty cache the method returns without touching uiState. Otherwise months
        // M-1..M+1 give a range from the first day of M-1 to the last day of M+1, and any gap
        // between cached months is covered as well.
        val firstMonth = monthCache.keys.minOrNull() ?: return
        val rangeStart = firstMonth.atDay(1) ?: return
        val rangeEnd = monthCache.keys.maxOrNull()?.atEndOfMonth() ?: return

        val expandedEvents = ArrayList<CalendarEvent>()
        val addAll = { list: List<CalendarEvent> ->
            expandedEvents.addAll(list)
        }
        for (item in uniqueItems) {
            val todo = item.todoInfo
            val todoItem = item.todoInfo
            val repeatType = todoItem?.repeatType
            val items: List<CalendarEvent> = if (todo?.repeatType == null || todo.repeatType!!.isBlank() ||
                todoItem == null || repeatType == null || repeatType.isBlank()
            ) {
                CalendarEventMapper.toCalendarEvents(item, rangeStart, rangeEnd)
            } else {
                val time = CalendarEventMapper.parseDateTime(todoItem.startTime) ?: continue
                val time2 = CalendarEventMapper.parseDateTime(todoItem.endTime)
                val calendarDates = item.calendarDates
                // Explicit calendarDates win over the repeat rule: unparsable strings are skipped,
                // duplicates removed, and only dates inside the range are expanded, in ascending
                // order.
                if (!calendarDates.isNullOrEmpty()) {
                    calendarDates
                        .mapNotNull {
                            runCatching { LocalDate.parse(it.date) }.getOrNull()
                        }
                        .distinct()
                        .filter { it in rangeStart..rangeEnd }
                        .sorted()
                        .flatMap { localDate ->
                            occurrenceEvents(item, localDate, time, time2, rangeStart, rangeEnd)
                        }
                } else {
                    // A missing interval counts as 1.
                    val interval = todoItem.repeatInterval ?: 1
                    val value = todoItem.repeatValue
                    val date2 = time.toLocalDate()
                    val filterValues: Iterable<LocalDate> = run {
                        val localDate2 = if (rangeStart.isAfter(date2)) rangeStart else date2
                        when (repeatType) {
                            "monthly" -> if (value == null) emptyList() else {
                                // Monthly values are read as a list of day numbers. Non-numbers
                                // are dropped, and a value that is not a list gives no days and so
                                // no dates.
                                val days = (value as? List<*>)?.mapNotNull { (it as? Number)?.toInt() } ?: emptyList()
                                var currentAnchor = date2.withDayOfMonth(1)
                                while (true) {
                                    val nextAnchor = currentAnchor.plusMonths(interval.toLong())
                                        .withDayOfMonth(1)
                                    if (nextAnchor.compareTo(localDate2.withDayOfMonth(1)) <= 0) {
                                        currentAnchor =
                                            if (ChronoUnit.MONTHS.between(
                                                    date2.withDayOfMonth(1),
                                                    currentAnchor
                                                ) % interval.toLong() == 0L
                                            ) {
                                                currentAnchor.plusMonths(interval.toLong())
                                            } else {
                                                currentAnchor.plusMonths(1L)
                                            }
                                    } else {
                                        break
                                    }
                                }
                                val arrayList2 = ArrayList<LocalDate>()
                                var anchor = currentAnchor
                                // Months are visited one by one up to rangeEnd, but only those a
                                // whole number of intervals after the start month contribute
                                // dates.
                                while (!anchor.isAfter(rangeEnd)) {
                                    val between =
                                        ChronoUnit.MONTHS.between(
                                            date2.withDayOfMonth(1),
                                            anchor.withDayOfMonth(1)
                                        )
                                    if (between >= 0L && between % interval.toLong() == 0L) {
                                        for (m in days) {
                                            // Day numbers a month lacks are skipped, not clamped:
                                            // day 31 yields nothing in a 30-day month, and day 30
                                            // nothing in February.
                                            if (m in 1..anchor.lengthOfMonth()) {
                                                val candidateDate = anchor.withDayOfMonth(m)
                                                if (!candidateDate.isBefore(localDate2) && !candidateDate.isAfter(
                                                        rangeEnd
                                                    )
                                                ) {
                                                    if (!candidateDate.isBefore(date2)) {
                                                        arrayList2.add(candidateDate)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    anchor = anchor.plusMonths(1L)
                                }
                                arrayList2.sorted()
                            }

                            "yearly" -> if (value == null) emptyList() else {
                                // Yearly values are read as [month, day] pairs; entries that are
                                // not lists or lack two numbers are ignored.
                                val monthDays = (value as? List<*>)?.mapNotNull {
                                    val vPair = (it as? List<*>) ?: return@mapNotNull null
                                    val m = (vPair.getOrNull(0) as? Number)?.toInt() ?: return@mapNotNull null
                                    val d = (vPair.getOrNull(1) as? Number)?.toInt() ?: return@mapNotNull null
                                    Pair(m, d)
                                } ?: emptyList()
                                val yearDates = ArrayList<LocalDate>()
                                // Years are counted from the start year, so with interval 2 only
                                // the start year and every second year after it are considered.
                                for (year in date2.year..rangeEnd.year) {
                                    val yearDiff = (year - date2.year).toLong()
                                    if (yearDiff >= 0L && yearDiff % interval.toLong() == 0L) {
                                        for ((month, day) in monthDays) {
                                            try {
                                                // LocalDate.of throws for impossible pairs such as
                                                // February 29 in a common year or month 13, and the
                                                // empty catch skips them, so a February 29 rule
                                                // fires only in leap years.
                                                val date = LocalDate.of(year, month, day)
                                                if (!date.isBefore(localDate2) && !date.isAfter(
                                                        rangeEnd
                                                    ) && !date.isBefore(date2)
                                                ) {
                                                    yearDates.add(date)
                                                }
                                            } catch (e: Exception) {
                                            }
                                        }
                                    }
                                }
                                yearDates.sorted()
                            }

                            else -> generateSequence(localDate2) { it.plusDays(1L) }.takeWhile {
                                !it.isAfter(rangeEnd)
                            }.filter { dd ->
                                if (dd.isBefore(date2)) return@filter false
                                when (repeatType) {
                                    "daily" -> ChronoUnit.DAYS.between(date2, dd) % interval.toLong() == 0L
                                    "weekly" -> {
                                        // Weeks are counted as calendar weeks from the Monday of
                                        // the start's week. Take a Wednesday start, interval 2 and
                                        // values [1, 3]. The Monday 5 days later is in week 1 and
                                        // is dropped. The Monday 12 days later is in week 2 and is
                                        // kept.
                                        if (ChronoUnit.WEEKS.between(date2.with(DayOfWeek.MONDAY), dd) % interval.toLong() == 0L) {
                                            // Weekly values are compared with DayOfWeek.value, 1
                                            // for Monday through 7 for Sunday; an empty or
                                            // non-list value matches no day.
                                            val vals = if (value == null) emptyList() else {
                                                (value as? List<*>)?.mapNotNull { (it as? Number)?.toInt() }
                                                    ?: emptyList()
                                            }
                                            if (vals.isEmpty()) false else vals.contains(dd.dayOfWeek.value)
                                        } else false
                                    }

                                    "monthly" -> {
                                        if (ChronoUnit.MONTHS.between(
                                                date2.withDayOfMonth(1),
                                                dd.withDayOfMonth(1)
                                            ) % interval.toLong() == 0L
                                        ) {
                                            val vals = if (value == null) emptyList() else {
                                                (value as? List<*>)?.mapNotNull { (it as? Number)?.toInt() }
                                                    ?: emptyList()
                                            }
                                            vals.contains(dd.dayOfMonth)
                                        } else false
                                    }

                                    "yearly" -> {
                                        if (((dd.year - date2.year).toLong()) % interval.toLong() == 0L) {
                                            val vals = if (value == null) emptyList() else {
                                                (value as? List<*>)?.mapNotNull {
                                                    val vPair = (it as? List<*>) ?: return@mapNotNull null
                                                    val m = (vPair.getOrNull(0) as? Number)?.toInt()
                                                        ?: return@mapNotNull null
                                                    val d = (vPair.getOrNull(1) as? Number)?.toInt()
                                                        ?: return@mapNotNull null
                                                    m to d
                                                } ?: emptyList()
                                            }
                                            if (vals.isEmpty()) false else vals.any {
                                                dd.monthValue == it.first && dd.dayOfMonth == it.second
                                            }
                                        } else false
                                    }

                                    else -> false
                                }
                            }.toList()
                        }
                    }
                    // Every chosen date is expanded through occurrenceEvents with the parsed start
                    // and end times and the same range.
                    filterValues.flatMap { localDate3 ->
                        occurrenceEvents(item, localDate3, time, time2, rangeStart, rangeEnd)
                    }
                }
            }
            addAll(items)
        }

        // Events are published once without device events, so the screen updates even when the
        // device read below is slow or skipped.
        buildDayItems(expandedEvents)

        // 应用已订阅设备日历事件
        val subscribedIds = MMKV.defaultMMKV().j("calendar_subscribed_ids", emptySet()) ?: emptySet()
        if (subscribedIds.isNotEmpty()) {
            val context = calendarSyncManager.context
            val calGranted = ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.READ_CALENDAR
            ) == PackageManager.PERMISSION_GRANTED
            val calWriteGranted = ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.WRITE_CALENDAR
            ) == PackageManager.PERMISSION_GRANTED
            // Both READ_CALENDAR and WRITE_CALENDAR must be granted. Without either, the app-only
            // result above stands and no device read starts.
            if (calGranted && calWriteGranted) {
                viewModelScope.launch {
                    val deviceEvents = calendarSyncManager.readDeviceEvents(subscribedIds, rangeStart, rangeEnd)
                    // 期间已有新的重建请求时丢弃本次结果
                    if (revision != rebuildRevision) return@launch
                    // The merge copies expandedEvents, adds the device events and republishes the
                    // whole day map, replacing the app-only one from above.
                    val merged = ArrayList(expandedEvents)
                    merged.addAll(deviceEvents)
                    buildDayItems(merged)
                }
            }
        }
    }

    companion object {
        /**
         * The current week maps to WEEK_CENTER and the week before to WEEK_CENTER - 1, so offsets
         * stay positive far in both directions.
         */
        private const val WEEK_CENTER: Int = Int.MAX_VALUE / 2  // 周偏移量的基准值

        /**
         * 根据周偏移量计算对应周的起始日期（周日）。
         */
        fun weekStartOf(weekOffset: Int): LocalDate {
            val today = LocalDate.now()
            // dayOfWeek.value % 7 is 0 on Sunday and 1 on Monday, so this steps back to the Sunday
            // on or before today: a Wednesday (3) goes back 3 days, and a Sunday stays put.
            val thisMonday = today.minusDays(today.dayOfWeek.value.toLong() % 7)
            return thisMonday.plusWeeks((weekOffset - WEEK_CENTER).toLong())
        }

        /**
         * 根据日期反算对应的周偏移量。
         */
        fun weekOffsetOf(date: LocalDate): Int {
            val today = LocalDate.now()
            val thisMonday = today.minusDays(today.dayOfWeek.value.toLong() % 7)
            // Both dates move back to their Sunday week starts, so every day of a week gives the
            // same offset, and weekStartOf of the result returns that week's Sunday. Both helpers
            // read LocalDate.now(), so their results shift when the day changes.
            val targetMonday = date.minusDays(date.dayOfWeek.value.toLong() % 7)
            val diff = java.time.temporal.ChronoUnit.WEEKS.between(thisMonday, targetMonday).toInt()
            return WEEK_CENTER + diff
        }
    }

    private val layoutHelper = LayoutHelper(maxCacheEntries = 14)

    private fun buildDayItems(events: ArrayList<CalendarEvent>) {
        // Events are bucketed by the local date of their start, so an event that crosses midnight
        // is listed only under its first day.
        val rawMap = LinkedHashMap<LocalDate, ArrayList<CalendarEvent>>()
        for (rawEvent in events) {
            rawMap.computeIfAbsent(rawEvent.start.toLocalDate()) { ArrayList() }
                .add(rawEvent)
        }
        val rawSnapshot: Map<LocalDate, ArrayList<CalendarEvent>> = rawMap

        val result = LinkedHashMap<LocalDate, CalendarDay>(rawSnapshot.size)
        for ((date, rawEvents) in rawSnapshot) {
            // All-day and timed events are split and each list is sorted with its own comparator;
            // the timed order fixes the indices the grouping below works on.
            val allDayEvents = rawEvents.filter { it.allDay }.sortedWith(EventComparator.allDay)
            val timedEvents = rawEvents.filter { !it.allDay }.sortedWith(EventComparator.chronological)

            val eventGroups = if (timedEvents.isEmpty()) emptyList() else {
                // 无结束时间的事件按 30 分钟计算
                fun getEnd(e: CalendarEvent) = e.end ?: e.start.plusMinutes(30)

                // Union-Find with path compression + union by rank.
                // rank[] tracks tree depth; attach shallower tree under deeper root.
                val parent = IntArray(timedEvents.size) { it }
                // parent[i] starts as i, so each timed event begins as its own group, and every
                // rank starts at zero.
                val rank = IntArray(timedEvents.size)
                fun find(x: Int): Int {
                    var root = x
                    while (parent[root] != root) root = parent[root]
                    // Path compression: point every node directly at root.
                    var node = x
                    while (node != root) {
                        val next = parent[node]
                        parent[node] = root
                        node = next
                    }
                    return root
                }

                fun union(a: Int, b: Int) {
                    val ra = find(a)
                    val rb = find(b)
                    if (ra == rb) return
                    // Union by rank — attach shallower tree under deeper root.
                    val rankA = rank[ra]
                    val rankB = rank[rb]
                    if (rankA < rankB) {
                        parent[ra] = rb
                    } else if (rankA > rankB) {
                        parent[rb] = ra
                    } else {
                        // Equal rank: attach B under A, increment A's rank.
                        parent[rb] = ra
                        rank[ra]++
                    }
                }

                // 两两比较事件时间，时间重叠的事件合并到同一组。
                for (i in timedEvents.indices) {
                    // Every pair is compared, so the work grows with the square of the day's timed
                    // event count.
                    for (j in i + 1 until timedEvents.size) {
                        val end1 = getEnd(timedEvents[i])
                        val end2 = getEnd(timedEvents[j])

                        // Two events overlap when each starts before the other ends, so touching
                        // edges such as 9:00–10:00 and 10:00–11:00 stay apart. Grouping is
                        // transitive: 9:00–10:00, 9:30–11:00 and 10:30–12:00 form one group
                        // although the first and last never overlap.
                        if (end1 > timedEvents[j].start && timedEvents[i].start < end2) {
                            union(i, j)
                        }
                    }
                }

                // Groups are keyed by root and kept in the order their first member appears in the
                // chronological list; each group is then sorted by start time.
                val groupMap = LinkedHashMap<Int, MutableList<CalendarEvent>>()
                for (i in timedEvents.indices) {
                    val root = find(i)
                    groupMap.computeIfAbsent(root) { mutableListOf() }.add(timedEvents[i])
                }
                groupMap.values.map { events ->
                    CalendarEventGroup(events.sortedBy { it.start })
                }
            }

            // The day keeps timedEvents as a flat list alongside its overlap groups.
            result[date] = CalendarDay(date, allDayEvents, timedEvents, eventGroups)
        }

        // The whole map is replaced, so a day that no longer has events disappears from
        // dayDataMap.
        _uiState.update { it.copy(dayDataMap = result) }
    }
}
