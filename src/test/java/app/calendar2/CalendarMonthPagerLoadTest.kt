/*
 * Checks that a month reached only by selecting a day in the view model gets its calendar data
 * fetched once the month pager is composed. A CalendarViewModel is built over a card repository
 * whose FakeBackend answers every GET /card/calendar with an empty list. The test waits for the
 * model's startup requests, moves the selected date three months ahead, composes the month pager
 * and then waits for a request whose start_time matches that month's range.
 */
package app.calendar2

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.CardServer
import ai.eltano.service.BoundedSyncGate
import ai.eltano.service.CardUpdateBus
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import app.cache.CacheManager
import app.calendar.ui.CalendarComposables
import app.card.repository.CardRepositoryImpl
import app.util.FakeBackend
import app.util.ShadowMmkv
import app.util.withComposeHost
import card.CardService
import com.squareup.moshi.Moshi
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The day pager's selectDate moves the calendar's current month without loading it; the month pager
 * (the first commit's drawMonthPager) shown afterwards asks card/calendar for that month through setCurrentMonth.
 */
@RunWith(RobolectricTestRunner::class)
class CalendarMonthPagerLoadTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    /**
     * Resets ShadowMmkv after each test so stored state does not carry into the next one.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun monthReachedByDayPagesLoadsInTheMonthPager() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val backend = FakeBackend()
        backend.answer("GET /card/calendar", """{"code":2000,"data":[]}""")
        val cards = CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, Moshi.Builder().build(), FakeBackend.monitor)
        val vm = CalendarViewModel(
            cards, c.networkStatusMonitorProvider.get() as BoundedSyncGate, c.networkClientProvider.get() as CacheManager,
            FakeBackend.monitor, c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
        // Waiting until three calendar requests have been sent lets the startup loading settle, so
        // the fourth request counted at the end can only come from the pager.
        FakeBackend.waitFor { backend.sent("GET /card/calendar").size == 3 }
        val far = YearMonth.now().plusMonths(3)
        vm.selectDate(far.atDay(1))
        compose.setContent { CalendarComposables.drawMonthPager(vm, {}, {}) }
        val start = calendarMonthRange(far, ZoneId.systemDefault()).first
        // Only the first 13 characters of the range start are matched; for a value shaped like
        // yyyy-MM-dd HH:mm:ss that is the date and hour.
        FakeBackend.waitFor { backend.sent("GET /card/calendar").any { it.contains("start_time=" + start.take(13)) } }
        // The failure message is the backend's whole request log, so a missing request shows what
        // was sent instead.
        assertTrue(backend.seen.toString(), backend.sent("GET /card/calendar").size >= 4)
    }
}
