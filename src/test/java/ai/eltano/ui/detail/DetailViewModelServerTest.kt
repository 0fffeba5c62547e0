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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The card detail (card_detail/{id} -> DetailViewModel, as Hilt's case 10 builds it, on the fake backend's CardServer).
 * Job 10: opening the route loads card/{id} into the screen's state. Job 12: ticking the todo shows at once and is
 * sent to PATCH card/{id} as a todo update. Job 14: the delete dialog's confirm (DetailConfirmAction) deletes card/{id}
 * and marks the card deleted. Job 16: the share menu posts card/{id}/share and hands on the link, built from the
 * backend's address when the server sends only the share id. Job 15: the regenerate dialog's confirm sends
 * PUT card/{id}/regenerate, reports success and loads the card again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class DetailViewModelServerTest {

    private val backend = FakeBackend()

    @After
    fun tearDown() = ShadowMmkv.reset()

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
    fun openingTheRouteLoadsTheCard() {
        backend.answer("GET /card/12", cardJson)
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        val card = vm.uiState.value.cardItem!!
        assertEquals("Standup", card.title)
        assertEquals("Ship it", card.textInfo?.summary)
        assertEquals("Ship the release", card.todoInfo?.name)
    }

    @Test
    fun tickingTheTodoShowsAtOnceAndIsSentToTheServer() {
        backend.answer("GET /card/12", cardJson)
        backend.answer("PATCH /card/12", """{"code":2000}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }

        vm.toggleTodoCompleted(12, true)
        assertEquals(true, vm.uiState.value.cardItem!!.todoInfo!!.isCompleted)
        FakeBackend.waitFor { backend.sent("PATCH /card/12").isNotEmpty() }
        val sent = backend.sent("PATCH /card/12").single()
        assertTrue(sent, sent.contains("\"id\":120") && sent.contains("\"is_completed\":true"))
    }

    @Test
    fun confirmingTheDeleteDialogDeletesTheCard() {
        backend.answer("GET /card/12", cardJson)
        backend.answer("DELETE /card/12", """{"code":2000}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        val dialogOpen = mutableStateOf(true)

        DetailConfirmAction(0, vm, mutableStateOf(vm.uiState.value), dialogOpen).invoke()

        FakeBackend.waitFor { vm.uiState.value.cardDeleted }
        assertEquals(listOf("DELETE /card/12"), backend.sent("DELETE"))
        assertEquals(false, dialogOpen.value)
    }

    @Test
    fun sharingPostsTheShareAndHandsOnTheLink() {
        backend.answer("GET /card/12", cardJson.replace("\"text_info\"", "\"image_info_list\":[{\"url\":\"https://img.example/1.png\"}],\"text_info\""))
        backend.answer("POST /card/12/share", """{"code":2000,"data":{"share_id":"abc"}}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }

        // The share menu's "copy link" with only "summary" ticked (ShareActionHandler adds the card's has-images flag).
        val action = mutableStateOf<Any?>(null)
        ShareActionHandler(0, vm, mutableStateOf(vm.uiState.value), action).invoke(true, false, false)
        assertEquals(DetailShareActionType.CopyLink, action.value)

        FakeBackend.waitFor { vm.uploadStatusFlow.value is SuccessState }
        val base = BackendEndpoint.getBaseUrl().removeSuffix("api/").removeSuffix("/")
        assertEquals("$base/share?share_id=abc", (vm.uploadStatusFlow.value as SuccessState).data)
        val sent = backend.sent("POST /card/12/share").single()
        assertTrue(sent, sent.contains("604800"))
        // CardShareReq's own names: the summary and the images, not the audio or the transcript.
        assertTrue(sent, sent.contains("\"is_having_summary\":true") && sent.contains("\"is_having_image\":true"))
        assertTrue(sent, sent.contains("\"is_having_audio\":false") && sent.contains("\"is_having_transcription\":false"))
    }

    @Test
    fun confirmedRegenerateIsSentAndTheCardReloaded() {
        backend.answer("GET /card/12", cardJson)
        backend.answer("PUT /card/12/regenerate", """{"code":2000,"data":"task-1"}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }

        vm.confirmRegenerate()

        FakeBackend.waitFor { backend.sent("GET /card/12").size == 2 }
        assertEquals(1, backend.sent("PUT /card/12/regenerate").size)
        assertEquals("Regenerate success", vm.uiState.value.message)
        assertEquals(null, vm.uiState.value.regenerateMode)
    }
}
