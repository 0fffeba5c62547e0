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
import java.time.LocalDate

/**
 * Job 40, see cards on a calendar (calendar route -> CalendarViewModel, Hilt's deps, fake backend): opening it asks
 * card/calendar for the current month and its neighbours, and a todo of today lands on today's day as a timed event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class CalendarLoadTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun threeMonthsAreAskedForAndTodaysTodoLandsOnToday() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val backend = FakeBackend()
        val today = LocalDate.now()
        backend.answer(
            "GET /card/calendar",
            """{"code":2000,"data":[{"id":7,"title":"Dentist","category":{"id":1,"name":"todo"},
               "todo_info":{"id":70,"start_time":"$today 10:00:00","end_time":"$today 11:00:00","is_allday":false}}]}""",
        )
        val cards = CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, Moshi.Builder().build(), FakeBackend.monitor)
        val vm = CalendarViewModel(
            cards, c.networkStatusMonitorProvider.get() as BoundedSyncGate, c.networkClientProvider.get() as CacheManager,
            FakeBackend.monitor, c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
        FakeBackend.waitFor { vm.uiState.value.dayDataMap[today]?.timedEvents?.isNotEmpty() == true }
        assertEquals(3, backend.sent("GET /card/calendar").size)
        assertTrue(backend.seen.first(), backend.seen.first().contains("start_time=") && backend.seen.first().contains("end_time="))
        val event = vm.uiState.value.dayDataMap.getValue(today).timedEvents.single()
        assertEquals(7, event.card?.id)
        assertEquals(10, event.start.hour)
    }
}
