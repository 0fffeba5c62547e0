package app.calendar2

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.CardServer
import ai.eltano.service.BoundedSyncGate
import ai.eltano.service.CardUpdateBus
import androidx.test.core.app.ApplicationProvider
import app.cache.CacheManager
import app.card.repository.CardRepositoryImpl
import app.util.FakeBackend
import app.util.ShadowMmkv
import card.CardService
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import com.tencent.mmkv.MMKV
import java.net.URLDecoder
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertFalse
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * See cards on a calendar (calendar route -> CalendarViewModel, Hilt's deps, fake backend): opening it asks
 * card/calendar for the current month and its neighbours (each local month sent as its UTC instants), a todo of today
 * lands on today's day as a timed event, and a repeating todo's occurrence keeps its time of day. Subscribed device
 * calendars (CalendarViewModel's "calendar_subscribed_ids", both calendar permissions) are read from
 * CalendarContract.Instances and placed per day.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class CalendarLoadTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    private fun viewModel(backend: FakeBackend): CalendarViewModel {
        val c = ApplicationProvider.getApplicationContext<App>().generatedComponent() as AppComponentImpl
        val cards = CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, Moshi.Builder().build(), FakeBackend.monitor)
        return CalendarViewModel(
            cards, c.networkStatusMonitorProvider.get() as BoundedSyncGate, c.networkClientProvider.get() as CacheManager,
            FakeBackend.monitor, c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
    }

    @Test
    fun threeMonthsAreAskedForAndTodaysTodoLandsOnToday() {
        val backend = FakeBackend()
        val today = LocalDate.now()
        val weekAgo = today.minusDays(7)
        backend.answer(
            "GET /card/calendar",
            """{"code":2000,"data":[{"id":7,"title":"Dentist","category":{"id":1,"name":"todo"},
               "todo_info":{"id":70,"start_time":"$today 10:00:00","end_time":"$today 11:00:00","is_allday":false}},
               {"id":9,"title":"Review","category":{"id":1,"name":"todo"},
               "todo_info":{"id":90,"start_time":"$weekAgo 22:00:00","end_time":"$weekAgo 22:30:00","is_allday":false,
               "repeat_type":"daily","repeat_interval":7}}]}""",
        )
        val vm = viewModel(backend)
        FakeBackend.waitFor { vm.uiState.value.dayDataMap[today]?.timedEvents?.size == 2 }
        val asked = backend.sent("GET /card/calendar").map { URLDecoder.decode(it, "UTF-8") }
        assertEquals(3, asked.size)
        // The current local month, sent as UTC instants from its first to its last millisecond.
        val utc = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
        val month = YearMonth.now()
        val start = utc.format(month.atDay(1).atStartOfDay(ZoneId.systemDefault()).toInstant())
        val end = utc.format(month.plusMonths(1).atDay(1).atStartOfDay(ZoneId.systemDefault()).toInstant().minusMillis(1))
        assertTrue(asked.toString(), asked.any { it.contains("start_time=$start") && it.contains("end_time=$end") })
        val events = vm.uiState.value.dayDataMap.getValue(today).timedEvents
        assertEquals(listOf(7, 9), events.map { it.card?.id })
        assertEquals(10, events[0].start.hour)
        // The weekly occurrence of the repeating todo keeps its time of day.
        assertEquals(today.atTime(22, 0), events[1].start)
        assertEquals(today.atTime(22, 30), events[1].end)
    }

    @Test
    fun aWeeklyRuleSkipsTheCalendarWeeksBetweenItsIntervals() {
        val backend = FakeBackend()
        // Every 2 weeks on Monday and Wednesday, from a Wednesday three weeks ago.
        val start = LocalDate.now().minusWeeks(3).with(DayOfWeek.WEDNESDAY)
        backend.answer(
            "GET /card/calendar",
            """{"code":2000,"data":[{"id":9,"title":"Review","category":{"id":1,"name":"todo"},
               "todo_info":{"id":90,"start_time":"$start 09:00:00","end_time":"$start 10:00:00","is_allday":false,
               "repeat_type":"weekly","repeat_interval":2,"repeat_value":[1,3]}}]}""",
        )
        val vm = viewModel(backend)
        FakeBackend.waitFor { vm.uiState.value.dayDataMap[start.plusDays(14)]?.timedEvents?.isNotEmpty() == true }
        val days = vm.uiState.value.dayDataMap
        assertEquals(listOf(0L, 12L, 14L), (0L..14L).filter { days[start.plusDays(it)]?.timedEvents?.isNotEmpty() == true })
    }

    /** A device calendar's instances, as CalendarContract.Instances answers them (calendar 1 only). */
    class DeviceCalendar : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            if (args?.contains("1") != true) return cursor
            val day = LocalDate.now()
            val utcMidnight = { d: LocalDate -> d.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() }
            val local = { t: LocalDateTime -> t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() }
            // A two-day all-day trip from today (stored in UTC, exclusive end), and a dinner until midnight.
            cursor.addRow(arrayOf<Any?>(1L, "Trip", utcMidnight(day), utcMidnight(day.plusDays(2)), 1, 0x336699))
            cursor.addRow(arrayOf<Any?>(1L, "Dinner", local(day.atTime(20, 0)), local(day.plusDays(1).atStartOfDay()), 0, null))
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun subscribedDeviceCalendarEventsArePlacedPerDay() {
        val app = ApplicationProvider.getApplicationContext<App>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        Robolectric.setupContentProvider(DeviceCalendar::class.java, CalendarContract.AUTHORITY)
        MMKV.defaultMMKV().encode("calendar_subscribed_ids", setOf("1"))
        val backend = FakeBackend()
        backend.answer("GET /card/calendar", """{"code":2000,"data":[]}""")
        val today = LocalDate.now()
        val tomorrow = today.plusDays(1)

        val vm = viewModel(backend)
        FakeBackend.waitFor { vm.uiState.value.dayDataMap[tomorrow]?.systemEvents?.isNotEmpty() == true }
        val days = vm.uiState.value.dayDataMap
        // The all-day trip is one all-day entry per day, the second a continuation.
        assertEquals(listOf("Trip"), days.getValue(today).allDayEvents.map { it.title })
        assertFalse(days.getValue(today).allDayEvents.single().isContinuationDay)
        val second = days.getValue(tomorrow).allDayEvents.single()
        assertEquals("Trip", second.title)
        assertTrue(second.isContinuationDay)
        assertEquals(0x336699, second.color)
        // The dinner ending exactly at midnight stays on its own day.
        assertEquals(listOf("Dinner"), days.getValue(today).timedEvents.map { it.title })
        assertTrue(days.getValue(tomorrow).timedEvents.isEmpty())
    }
}
