package app.cardlist

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.CardServer
import ai.eltano.server.CategoryServer
import ai.eltano.server.TagServer
import ai.eltano.server.model.LoginModel
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardUpdateBus
import ai.eltano.utils.UserSession
import androidx.test.core.app.ApplicationProvider
import app.cache.CacheManager
import app.card.repository.CardRepositoryImpl
import app.card.repository.CategoryRepositoryImpl
import app.card.repository.TagRepositoryImpl
import app.util.FakeBackend
import app.util.ShadowMmkv
import card.CardService
import com.squareup.moshi.Moshi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Ticking a repeating todo on the list (the first commit's TodoStatusUpdateCoroutine, as HomeListActions launches it,
 * on the fake backend): one POST card/task marks it done and creates the next occurrence by the calendar's repeat
 * rules, its times moved by whole days in their own format.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class RepeatingTodoTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    private fun card(id: Int, todo: String) =
        """{"id":$id,"title":"card $id","category":{"id":1,"name":"todo"},"todo_info":{"id":${id * 10},"name":"todo $id","is_completed":false,$todo}}"""

    @Test
    fun completingARepeatingTodoCreatesItsNextOccurrence() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        val backend = FakeBackend()
        val cards = listOf(
            // Every 2 weeks on Monday and Wednesday, from a Wednesday: the Monday 5 days later is in the skipped week, so 12 days later.
            card(12, """"start_time":"2026-01-07 09:30:00","repeat_type":"weekly","repeat_interval":2,"repeat_value":[1,3]"""),
            // Day 31 every month from January 31st: February has no 31st, so March 31st (ISO time with offset).
            card(13, """"start_time":"2026-01-31T09:30:00+08:00","repeat_type":"monthly","repeat_interval":1,"repeat_value":[31]"""),
        )
        backend.answer("GET /card", """{"code":2000,"msg":"ok","data":[${cards.joinToString(",")}],
            "pagination":{"page":1,"total_pages":1,"total_count":2,"page_size":10,"is_next":false,"is_previous":false}}""")
        backend.answer("GET /tag", """{"code":2000,"data":[]}""")
        backend.answer("POST /card/task", """{"code":2000,"msg":"ok","data":"ok"}""")
        val vm = CardListViewModel(
            app,
            CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, Moshi.Builder().build(), FakeBackend.monitor),
            TagRepositoryImpl(backend.service(TagServer::class.java), FakeBackend.monitor),
            CategoryRepositoryImpl(backend.service(CategoryServer::class.java), FakeBackend.monitor),
            c.cardSourceProvider.get() as ActiveIdTracker, c.networkClientProvider.get() as CacheManager,
            FakeBackend.monitor, c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
        FakeBackend.waitFor { vm.findCard(12) != null && vm.findCard(13) != null }

        runBlocking {
            TodoStatusUpdateCoroutine(vm, 12, true).run()
            TodoStatusUpdateCoroutine(vm, 13, true).run()
        }

        val (weekly, monthly) = backend.sent("POST /card/task")
        assertTrue(weekly, weekly.contains("\"start_time\":\"2026-01-19 09:30:00\"") && weekly.contains("\"repeat_type\":\"weekly\""))
        assertTrue(weekly, weekly.contains("\"id\":120") && weekly.contains("\"is_completed\":true"))
        assertTrue(monthly, monthly.contains("\"start_time\":\"2026-03-31T09:30:00+08:00\""))
    }
}
