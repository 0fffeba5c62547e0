package app.obvilia

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.CardServer
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.TodoInfo
import androidx.test.core.app.ApplicationProvider
import app.card.repository.CardRepositoryImpl
import app.util.FakeBackend
import app.util.ShadowMmkv
import card.CardService
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.TimeZone

/**
 * Saving a todo's date and time (DateTimeSettingsViewModel.save -> PATCH card/{id} todo_info, fake backend,
 * UTC): turning a timed todo into an all-day one sends is_allday and an end at 23:59:59 of the day; turning an
 * all-day todo into a timed one sends end_time as an explicit null, so the server drops the old end; turning
 * the date off sends start_time and end_time as nulls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class TodoTimeSaveTest {
    /**
     * The zone saved here is restored in restore so that other tests keep the machine's default.
     */
    private lateinit var savedZone: TimeZone
    /**
     * One backend per test instance, shared by every editor call, so requests pile up in seen;
     * this is why the first test waits for size 1 and then size 2.
     */
    private val backend = FakeBackend()

    @Before
    fun utc() {
        savedZone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun restore() {
        TimeZone.setDefault(savedZone)
        ShadowMmkv.reset()
    }

    /**
     * Returns the view model together with the date and time Calendars it handed out, which save
     * expects back.
     */
    private fun editor(todo: TodoInfo): Pair<DateTimeSettingsViewModel, Pair<Calendar, Calendar>> {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val cards = CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, Moshi.Builder().build(), FakeBackend.monitor)
        val vm = DateTimeSettingsViewModel(app, cards, FakeBackend.monitor)
        var date: Calendar? = null
        var time: Calendar? = null
        vm.loadItem(CardItem(id = 7, todoInfo = todo), { date = it }, { time = it })
        return vm to (date!! to time!!)
    }

    @Test
    fun switchingBetweenTimedAndAllDaySendsTheRightEnd() {
        backend.answer("PATCH /card/7", """{"code":2000}""")
        val (timed, timedPick) = editor(TodoInfo(id = 70, startTime = "2025-03-10T09:30:00.000+0000", isAllday = false))
        timed.setHasTime(false)
        timed.save(timedPick.first, timedPick.second)
        FakeBackend.waitFor { backend.seen.size == 1 }
        val toAllDay = backend.seen[0]
        assertTrue(toAllDay, toAllDay.contains("\"is_allday\":true") && toAllDay.contains("\"end_time\":\"2025-03-10T23:59:59.000Z\""))

        val (allDay, allDayPick) = editor(TodoInfo(id = 71, startTime = "2025-03-10T00:00:00.000+0000", endTime = "2025-03-10T23:59:59.000+0000", isAllday = true))
        allDay.setHasTime(true)
        allDay.save(allDayPick.first, allDayPick.second)
        FakeBackend.waitFor { backend.seen.size == 2 }
        val toTimed = backend.seen[1]
        // end_time has to appear literally as null; if the field were left out, the check would
        // fail.
        assertTrue(toTimed, toTimed.contains("\"is_allday\":false") && toTimed.contains("\"end_time\":null"))
    }

    @Test
    fun turningTheDateOffClearsTheTodosDate() {
        backend.answer("PATCH /card/7", """{"code":2000}""")
        val (dated, pick) = editor(TodoInfo(id = 72, startTime = "2025-03-10T09:30:00.000+0000", isAllday = false))
        dated.setHasDate(false)
        dated.save(pick.first, pick.second)
        FakeBackend.waitFor { backend.seen.size == 1 }
        val sent = backend.seen[0]
        // Both bounds must be sent as explicit nulls; leaving either out fails the check.
        assertTrue(sent, sent.contains("\"start_time\":null") && sent.contains("\"end_time\":null"))
    }
}
