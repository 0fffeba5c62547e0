package app.obvilia

import ai.eltano.R
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.CardRepository
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.TodoInfo
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.util.MmkvManager
import app.util.ShadowMmkv
import java.lang.reflect.Proxy
import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The todo editor opens on the reminder the todo has: loadItem turns the stored start and reminder
 * times into the reminder entry, and computeReminderTime turns that entry back into the same time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class DateTimeReminderLoadTest {

    private lateinit var savedZone: TimeZone
    private lateinit var app: Application
    private lateinit var viewModel: DateTimeSettingsViewModel

    @Before
    fun setUp() {
        // The zone is saved before it is forced to UTC so restoreZone can put it back. Under UTC,
        // the +0000 times keep their day and hour as local fields.
        savedZone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        app = ApplicationProvider.getApplicationContext()
        // MMKV is initialized for the app before the model is constructed.
        MmkvManager.initialize(app)
        viewModel = DateTimeSettingsViewModel(app, unused(CardRepository::class.java), unused(MonitorClient::class.java))
    }

    @After
    fun restoreZone() = TimeZone.setDefault(savedZone)

    @Test
    fun timedTodoReminderRoundTrips() {
        val card = CardItem(
            id = 7,
            todoInfo = TodoInfo(
                id = 70,
                startTime = "2025-03-10T09:30:00.000+0000",
                reminderTime = "2025-03-10T09:15:00.000+0000",
                isAllday = false,
            ),
        )
        // The callbacks are the only way the date and time come out. If loadItem never calls them,
        // they stay null and the !! below fails.
        var date: Calendar? = null
        var time: Calendar? = null
        viewModel.loadItem(card, { date = it }, { time = it })

        val state = viewModel.uiState.value
        assertTrue(state.dateEnabled)
        assertTrue(state.timeEnabled)
        assertEquals(app.getString(R.string.reminder_15min_before), state.reminderText)

        val start = DateTimeSettingsViewModel.combineDateTime(state, date!!, time!!)
        // Worked example: the rebuilt start of 09:30 on 10 March, less 15 minutes, must give 09:15
        // UTC, the stored reminder's milliseconds.
        val reminder = viewModel.computeReminderTime(state, start, false)
        assertEquals(DateTimeSettingsViewModel.parseDate("2025-03-10T09:15:00.000+0000")!!.timeInMillis, reminder.timeInMillis)
    }

    @Test
    fun allDayTodoReminderTwoDaysBeforeRoundTrips() {
        val card = CardItem(
            id = 8,
            todoInfo = TodoInfo(
                id = 80,
                startTime = "2025-03-10T00:00:00.000+0000",
                reminderTime = "2025-03-08T09:00:00.000+0000",
                isAllday = true,
            ),
        )
        var date: Calendar? = null
        var time: Calendar? = null
        viewModel.loadItem(card, { date = it }, { time = it })

        val state = viewModel.uiState.value
        assertTrue(state.dateEnabled)
        assertFalse(state.timeEnabled)
        assertEquals(app.getString(R.string.reminder_2days_before), state.reminderText)

        // With the time off, the rebuilt start is 10 March at 00:00, and the reminder computed
        // from it must land on 8 March at 09:00, the stored value.
        val start = DateTimeSettingsViewModel.combineDateTime(state, date!!, time!!)
        val reminder = viewModel.computeReminderTime(state, start, true)
        assertEquals(DateTimeSettingsViewModel.parseDate("2025-03-08T09:00:00.000+0000")!!.timeInMillis, reminder.timeInMillis)
    }

    /** A stand-in for a collaborator that loading never calls. */
    private fun <T> unused(type: Class<T>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            throw AssertionError("unexpected call ${method.name}")
        })
}
