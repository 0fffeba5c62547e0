/*
 * Drives DetailViewModel against a FakeBackend. Each test registers canned answers by method and
 * path, builds the view model by hand through detail(), and waits with FakeBackend.waitFor until
 * the ui state or the backend's record of sent requests shows the effect. It then asserts on that
 * state and on the request bodies. The view model starts loading its card as soon as it is built,
 * since every test waits for cardItem without calling a load. A request with no registered answer
 * gets a 404, which the pending-tick and speaker tests use as a server failure.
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
import ai.eltano.server.model.response.SpeakerListItem
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The card detail (card_detail/{id} -> DetailViewModel, as Hilt's case 10 builds it, on the fake backend's CardServer).
 * Opening the route loads card/{id} into the screen's state. Ticking the todo shows at once and is
 * sent to PATCH card/{id} as a todo update. The delete dialog's confirm (DetailConfirmAction) deletes card/{id}
 * and marks the card deleted. The share menu posts card/{id}/share and hands on the link, built from the
 * backend's address when the server sends only the share id. The regenerate dialog's confirm sends
 * PUT card/{id}/regenerate, reports success and loads the card again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class DetailViewModelServerTest {

    /**
     * JUnit makes a new instance of the class for each test method, so every test gets its own
     * FakeBackend and sees no answers or recorded requests from another test.
     */
    private val backend = FakeBackend()

    /**
     * Resets the shadowed MMKV after each test so values stored by one test don't reach the next.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    /**
     * Builds the view model outside Hilt. The card and speaker repositories use services made by
     * the FakeBackend, and everything else comes from the app's generated component, each
     * provider's value cast to the type the constructor takes. The "id" entry is the route
     * argument the view model reads. client defaults to the backend's own client; the download
     * test passes one with an extra interceptor.
     */
    private fun detail(cardId: Int, client: OkHttpClient = backend.client): DetailViewModel {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val moshi = c.coroutineScopeProvider.get() as Moshi
        // This one repository instance goes both to the view model and to CardSpeakerActions
        // below.
        val cards = CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, moshi, FakeBackend.monitor)
        return DetailViewModel(
            app, SavedStateHandle(mapOf("id" to cardId)), cards, c.userRepositoryProvider.get() as UserRepository,
            c.cardServiceProvider.get() as CardService, moshi, client,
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
        // Checked right after the call, before the PATCH can have been answered, so the tick must
        // already be in the state rather than wait for the server.
        assertEquals(true, vm.uiState.value.cardItem!!.todoInfo!!.isCompleted)
        FakeBackend.waitFor { backend.sent("PATCH /card/12").isNotEmpty() }
        val sent = backend.sent("PATCH /card/12").single()
        assertTrue(sent, sent.contains("\"id\":120") && sent.contains("\"is_completed\":true"))
    }

    @Test
    fun aRefreshKeepsTheTickNotYetSynced() {
        backend.answer("GET /card/12", cardJson)
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        // The PATCH is not answered (404), so the tick stays pending; the server still has the todo open.
        vm.toggleTodoCompleted(12, true)
        var refreshed = false
        // The test waits on the completion callback rather than on the state, because the state's
        // tick is expected not to change.
        vm.refreshCard(12, { refreshed = true }, null)
        FakeBackend.waitFor { refreshed }
        // The reloaded card still says is_completed false, yet the state keeps true: the unsynced
        // local tick outlives the server's copy.
        assertEquals(true, vm.uiState.value.cardItem!!.todoInfo!!.isCompleted)
    }

    @Test
    fun aFailedSpeakerRenameShowsInTheSheet() {
        backend.answer("GET /card/12", cardJson)
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        vm.openSpeakerDialog(0, 7)
        // The safe cast keeps the wait going while the flow is in any other state, and until the
        // selection's refresh has finished.
        FakeBackend.waitFor { (vm.uiState.value.speakerFlowState as? DetailSpeakerSelection)?.isRefreshing == false }
        var done = false
        // PATCH speaker/7 is not answered (404): the rename fails.
        vm.viewModelScope.launch { vm.renameSpeaker(SpeakerListItem(7, "Ann"), "Bob"); done = true }
        // done only becomes true if renameSpeaker returns, so the failed rename has to come back
        // through state rather than as an exception out of the coroutine.
        FakeBackend.waitFor { done }
        assertEquals(true, vm.uiState.value.showSpeakerSelectSheet)
        assertTrue(vm.uiState.value.speakerError != null)
    }

    @Test
    fun aBrokenAudioDownloadIsNotReusedAsComplete() {
        backend.answer("GET /card/12", cardJson)
        backend.answer("GET /audio/12.m4a", "the whole recording")
        var calls = 0
        // The first download's connection drops after a few bytes; the second goes through.
        val client = backend.client.newBuilder().apply {
            // Added at index 0 of the application interceptors. Only the first request whose path
            // ends in .m4a is altered; every other request passes through as the backend answered
            // it.
            interceptors().add(0, okhttp3.Interceptor { chain ->
                val response = chain.proceed(chain.request())
                if (!chain.request().url.encodedPath.endsWith(".m4a") || ++calls > 1) return@Interceptor response
                // The replacement source holds the 7 bytes "the who". Once they are read, the
                // underlying read returns -1, and the override turns that end into a
                // SocketException, as a reset connection would.
                val cut = object : ForwardingSource(Buffer().writeUtf8("the who")) {
                    override fun read(sink: Buffer, byteCount: Long): Long =
                        super.read(sink, byteCount).also { if (it < 0) throw java.net.SocketException("Connection reset") }
                }
                // The body claims 19 bytes, the length of "the whole recording", so the reader
                // gets a stream that breaks off after 7 bytes.
                response.newBuilder().body(cut.buffer().asResponseBody(null, 19)).build()
            })
        }.build()
        val vm = detail(12, client)
        val url = "https://files.example/audio/12.m4a"
        var first: Throwable? = null
        var second: java.io.File? = null
        // Both downloads run one after the other in a single coroutine, so the retry starts only
        // once the first attempt has failed.
        vm.viewModelScope.launch {
            // runCatching keeps the first failure so the coroutine goes on to the second call.
            first = runCatching { vm.downloadAudioForLocalAsr(12, url) { } }.exceptionOrNull()
            second = vm.downloadAudioForLocalAsr(12, url) { }
        }
        FakeBackend.waitFor { second != null }
        // The cut connection reaches the caller as an IOException, of which SocketException is a
        // subtype.
        assertTrue(first is java.io.IOException)
        // The second file holds all 19 bytes, so the 7 bytes from the broken attempt were not
        // handed back as a finished download.
        assertEquals("the whole recording", second!!.readText())
    }

    @Test
    fun confirmingTheDeleteDialogDeletesTheCard() {
        backend.answer("GET /card/12", cardJson)
        backend.answer("DELETE /card/12", """{"code":2000}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        val dialogOpen = mutableStateOf(true)

        // The action gets a snapshot of the current ui state and the dialog flag; the delete
        // itself goes through vm.
        DetailConfirmAction(0, vm, mutableStateOf(vm.uiState.value), dialogOpen).invoke()

        FakeBackend.waitFor { vm.uiState.value.cardDeleted }
        // Exactly one DELETE was recorded, and it was for card 12.
        assertEquals(listOf("DELETE /card/12"), backend.sent("DELETE"))
        // The confirm action closes the dialog by clearing the flag it was given.
        assertEquals(false, dialogOpen.value)
    }

    @Test
    fun sharingPostsTheShareAndHandsOnTheLink() {
        // Inserts an image_info_list before text_info so the loaded card has an image; that feeds
        // the is_having_image flag asserted below.
        backend.answer("GET /card/12", cardJson.replace("\"text_info\"", "\"image_info_list\":[{\"url\":\"https://img.example/1.png\"}],\"text_info\""))
        backend.answer("POST /card/12/share", """{"code":2000,"data":{"share_id":"abc"}}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }

        // The share menu's "copy link" with only "summary" ticked (ShareActionHandler adds the card's has-images flag).
        val action = mutableStateOf<Any?>(null)
        ShareActionHandler(0, vm, mutableStateOf(vm.uiState.value), action).invoke(true, false, false)
        // The menu action is set synchronously, before the share request is answered.
        assertEquals(DetailShareActionType.CopyLink, action.value)

        FakeBackend.waitFor { vm.uploadStatusFlow.value is SuccessState }
        // Strips a trailing api/, then a trailing slash, so a base URL ending in /api/ becomes its
        // root with no trailing slash. The expected link is that root plus /share?share_id=abc,
        // because the server answered with the share id alone.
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

        // The first GET comes from construction and the second from the reload after regenerate
        // succeeds, so reaching two also proves the reload happened.
        FakeBackend.waitFor { backend.sent("GET /card/12").size == 2 }
        assertEquals(1, backend.sent("PUT /card/12/regenerate").size)
        assertEquals("Regenerate success", vm.uiState.value.message)
        // The regenerate mode is cleared once the request has succeeded.
        assertEquals(null, vm.uiState.value.regenerateMode)
    }
}
