package app.feedback

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.UserServer
import androidx.test.core.app.ApplicationProvider
import app.card.repository.RemoteUserRepository
import app.http.MonitorClientFactory
import app.util.FakeBackend
import app.util.ShadowMmkv
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Send feedback (feedback route -> FeedbackViewModel.submitFeedback on the fake backend): the picked
 * product types go to POST feedback as ids (a tag that is no id is left out) and the form reports success;
 * a refusal by the server reaches the form as an error with the server's message. The history (feedback_list ->
 * loadHistory) lists each feedback by its text, or by its product types when it has none; a refresh puts the
 * fetched page on top; a full load ends its loading state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class FeedbackSubmitTest {

    private val backend = FakeBackend()

    private fun viewModel(): FeedbackViewModel {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        return FeedbackViewModel(
            RemoteUserRepository(backend.service(UserServer::class.java), FakeBackend.monitor),
            c.cardSyncProvider.get() as MonitorClientFactory, app, FakeBackend.monitor,
        )
    }

    @Test
    fun feedbackIsPostedAndTheFormReportsTheOutcome() {
        val vm = viewModel()
        backend.answer("POST /feedback", """{"code":2000}""")
        runBlocking { vm.submitFeedback(emptyList(), false, listOf("2", "other", "5"), " ") }
        FakeBackend.waitFor { vm.attachmentState.value is FeedbackState.Success }
        val sent = backend.sent("POST /feedback").single()
        assertTrue(sent, sent.contains("\"product_type_id_list\":[2,5]") && sent.contains("\"is_share_logs\":false"))

        backend.answer("POST /feedback", """{"code":4000,"msg":"too many"}""")
        runBlocking { vm.submitFeedback(emptyList(), false, listOf("2"), null) }
        FakeBackend.waitFor { vm.attachmentState.value is Error }
        assertTrue(vm.attachmentState.value.toString(), vm.attachmentState.value.toString().contains("too many"))
    }

    private fun page(vararg items: String) = """{"code":2000,"data":{"list":[${items.joinToString(",")}],
        "pagination":{"total_count":3,"page":1,"page_size":20,"total_pages":1}}}"""

    @Test
    fun historyListsEachFeedbackAndARefreshPutsTheNewPageOnTop() {
        val vm = viewModel()
        backend.answer("GET /feedback", page(
            """{"id":1,"content":"Crash on start","product_type_list":null,"is_share_logs":false,"attachment_info_list":null,"created_time":null,"updated_time":null}""",
            """{"id":2,"content":" ","product_type_list":[{"id":4,"name":"Recording"},{"id":5,"name":"Sync"}],"is_share_logs":true,"attachment_info_list":null,"created_time":null,"updated_time":null}""",
        ))
        runBlocking { vm.loadHistory(false, 1) }
        assertEquals(listOf("Crash on start", "Recording, Sync"), vm.itemsState.value.map { it.title })

        backend.answer("GET /feedback", page(
            """{"id":3,"content":"Newer","product_type_list":null,"is_share_logs":false,"attachment_info_list":null,"created_time":null,"updated_time":null}""",
        ))
        runBlocking { vm.loadHistory(true, 1) }
        assertEquals(listOf("Newer", "Crash on start", "Recording, Sync"), vm.itemsState.value.map { it.title })
    }

    @Test
    fun aFullHistoryLoadEndsItsLoadingState() {
        val vm = viewModel()
        backend.answer("GET /feedback", page())
        runBlocking { vm.loadHistory(false, 1) }
        assertFalse(vm.loadingState.value)
    }
}
