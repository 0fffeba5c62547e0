package app.calendar2

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.CardServer
import ai.eltano.service.BoundedSyncGate
import ai.eltano.service.CardUpdateBus
import ai.eltano.ui.calendar.CalendarViewType
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.cache.CacheManager
import app.card.repository.CardRepositoryImpl
import app.util.FakeBackend
import app.util.ShadowMmkv
import app.util.withComposeHost
import card.CardService
import com.squareup.moshi.Moshi
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import screens.CalendarScreen

/**
 * Through the calendar screen and the first commit's pagers (drawMonthPager, drawDayView, drawWeekPager):
 * "Today" brings the month pager back to today's month; an all-day entry is listed once in the day and three-day views;
 * the three-day view keeps a day picked just before today.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class CalendarScreenViewsTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    @After
    fun tearDown() = ShadowMmkv.reset()

    /**
     * Read once when the test instance is created; the backend answer, the dayDataMap wait and the
     * date checks all use this value, so they agree on which day is today.
     */
    private val today = LocalDate.now()

    /**
     * Builds a view model whose repository talks to a fresh FakeBackend, and returns only after
     * today's entry has reached dayDataMap, so the screen is composed with its data already
     * loaded.
     */
    private fun viewModel(title: String, allDay: Boolean): CalendarViewModel {
        val c = ApplicationProvider.getApplicationContext<App>().generatedComponent() as AppComponentImpl
        val backend = FakeBackend()
        // Both times are built from today's date, so the 10:00 to 11:00 entry always falls on the
        // day the test runs; $allDay is written into the JSON as a bare true or false.
        backend.answer(
            "GET /card/calendar",
            """{"code":2000,"data":[{"id":7,"title":"$title","category":{"id":1,"name":"todo"},
               "todo_info":{"id":70,"start_time":"$today 10:00:00","end_time":"$today 11:00:00","is_allday":$allDay}}]}""",
        )
        val cards = CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, Moshi.Builder().build(), FakeBackend.monitor)
        val vm = CalendarViewModel(
            cards, c.networkStatusMonitorProvider.get() as BoundedSyncGate, c.networkClientProvider.get() as CacheManager,
            FakeBackend.monitor, c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
        FakeBackend.waitFor { vm.uiState.value.dayDataMap[today] != null }
        return vm
    }

    @Test
    fun todayBringsTheMonthPagerBackToTodaysMonth() {
        val vm = viewModel("Dentist", allDay = false)
        vm.selectDate(today.plusMonths(2)) // a day page two months on, then the month view
        compose.setContent { CalendarScreen.Content(rememberNavController(), vm) }
        // Two months ahead, the shown month cannot contain today, so the entry's title is absent
        // before the click.
        compose.onAllNodesWithText("Dentist").assertCountEquals(0)
        compose.onNodeWithText("Today").performClick()
        compose.waitForIdle()
        compose.onAllNodesWithText("Dentist").assertCountEquals(1)
    }

    @Test
    fun anAllDayEntryIsListedOnceInTheDayAndThreeDayViews() {
        val vm = viewModel("Holiday", allDay = true)
        vm.setViewType(CalendarViewType.DAY)
        compose.setContent { CalendarScreen.Content(rememberNavController(), vm) }
        compose.onAllNodesWithText("Holiday").assertCountEquals(1)
        // The view type changes after the screen is composed, so the switch runs on the UI thread,
        // and waitForIdle lets the screen recompose before the count.
        compose.runOnUiThread { vm.setViewType(CalendarViewType.THREE_DAY) }
        compose.waitForIdle()
        compose.onAllNodesWithText("Holiday").assertCountEquals(1)
    }

    @Test
    fun theThreeDayViewKeepsADayPickedJustBeforeToday() {
        val vm = viewModel("Dentist", allDay = false)
        vm.selectDate(today.minusDays(1))
        vm.setViewType(CalendarViewType.THREE_DAY)
        compose.setContent { CalendarScreen.Content(rememberNavController(), vm) }
        compose.waitForIdle()
        // The check is on the model's state, not the screen: composing the three-day view must
        // leave yesterday selected.
        assertEquals(today.minusDays(1), vm.uiState.value.selectedDate)
    }
}
