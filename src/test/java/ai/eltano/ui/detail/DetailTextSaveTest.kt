/*
 * Checks DetailViewModel's delayed saving of title and summary edits without any screen. The view
 * model is built directly against the fake backend; the test calls updateTitle and updateMarkdown
 * and moves the main looper's clock forward by hand. Each edit changes uiState.cardItem at once,
 * while the PATCH goes out only after 300 ms of looper time with no newer edit; lastSavedText
 * holds what was sent, so an equal title is not sent again.
 */
package ai.eltano.ui.detail

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.repository.CardRepository
import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.repository.UserRepository
import ai.eltano.server.CardServer
import ai.eltano.server.SpeakerServer
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardUpdateBus
import ai.eltano.service.UploadProgressTracker
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.asr.LocalAsrManager
import app.asr.LocalAsrStore
import app.cache.CacheManager
import app.card.repository.CardRepositoryImpl
import app.card.repository.SpeakerRepositoryImpl
import app.support.CardSpeakerActions
import app.util.FakeBackend
import app.util.ShadowMmkv
import card.CardService
import com.squareup.moshi.Moshi
import ai.eltano.utils.BackendEndpoint
import androidx.compose.runtime.mutableStateOf
import android.os.Looper
import java.time.Duration
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The detail screen's title / summary edits (onTitleChange / onSummaryChange -> DetailViewModel.updateTitle /
 * updateMarkdown) are PATCHed to card/{id} after a 300 ms pause, as the first commit's SuspendTaskCoroutine kind 2
 * (saveCardText): only the last of quick edits goes out, and an already saved text is not sent again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class DetailTextSaveTest {

    /**
     * One fake backend per test instance; it answers the loads and saves and records every request
     * sent.
     */
    private val backend = FakeBackend()

    /**
     * Clears the in-memory key-value store so one test's data does not reach the next.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    /**
     * The "id" entry picks the card; the card repository uses the fake backend's card service, so
     * loads and PATCHes reach the answers below.
     */
    private fun detail(cardId: Int): DetailViewModel {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val moshi = c.coroutineScopeProvider.get() as Moshi
        val cards = CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, moshi, FakeBackend.monitor)
        return DetailViewModel(
            app, SavedStateHandle(mapOf("id" to cardId)), cards, c.userRepositoryProvider.get() as UserRepository,
            c.cardServiceProvider.get() as CardService, moshi, backend.client,
            c.summaryClientProvider.get() as LocalAsrManager, c.summaryServiceProvider.get() as LocalAsrStore,
            c.cardSourceProvider.get() as ActiveIdTracker, c.deviceSettingsProvider.get() as UploadProgressTracker,
            c.summaryPreferenceRepositoryProvider.get() as SummaryPreferenceRepository, c.networkClientProvider.get() as CacheManager,
            CardSpeakerActions(SpeakerRepositoryImpl(backend.service(SpeakerServer::class.java), c.networkClientProvider.get() as CacheManager, FakeBackend.monitor), cards),
            FakeBackend.monitor,
            c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
    }

    private val cardJson = """{"code":2000,"data":{"id":12,"title":"Standup","category":{"id":1,"name":"todo"},
        "todo_info":{"id":120,"name":"Ship the release","is_completed":false},"text_info":{"id":5,"summary":"Ship it"}}}"""

    @Test
    fun editedTitleAndSummaryArePatchedOnceThePauseEnds() {
        // Both answers are set before the view model exists, since its first load starts when it
        // is built.
        backend.answer("GET /card/12", cardJson)
        backend.answer("PATCH /card/12", """{"code":2000}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }

        // Two edits within one pause; only the second one may be sent.
        vm.updateTitle("Stand")
        vm.updateTitle("Stand\nup 2")
        // The newline is dropped from the title at once: "Stand\nup 2" is shown as "Standup 2".
        assertEquals("Standup 2", vm.uiState.value.cardItem!!.title)
        // The main looper is paused in Robolectric; moving it 300 ms forward lets the pause end
        // and the save start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        FakeBackend.waitFor { backend.sent("PATCH /card/12").isNotEmpty() }
        // single() fails if the two quick edits produced two PATCHes.
        val title = backend.sent("PATCH /card/12").single()
        // The title is sent inside text_info, with the newline already removed.
        assertTrue(title, title.contains("\"text_info\":{\"title\":\"Standup 2\"}"))
        // Waits until the first save is recorded as done, so the next edit is compared with it.
        FakeBackend.waitFor { vm.lastSavedText == "Standup 2" }

        // Equal to the saved text, so this edit must not lead to a PATCH.
        vm.updateTitle("Standup 2")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The summary edit gets its own pause and its own PATCH.
        vm.updateMarkdown("# Ship it today")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        FakeBackend.waitFor { backend.sent("PATCH /card/12").size >= 2 }
        val sent = backend.sent("PATCH /card/12")
        // Two PATCHes in all: the first title and the summary; the repeated title added none.
        assertEquals(2, sent.size)
        // The second PATCH carries only the summary, with no title field.
        assertTrue(sent[1], sent[1].contains("\"summary\":\"# Ship it today\"") && !sent[1].contains("title"))
    }
}
