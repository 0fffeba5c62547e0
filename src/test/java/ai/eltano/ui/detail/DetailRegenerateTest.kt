/*
 * Runs CardDetailScreen.Content for card 12 in the activity and checks both regenerate actions
 * against a socket server from CardMenuActionsTest. The base URL flow is pointed at that socket
 * before the view model is built, so the view model's card socket connects there; each action's
 * frame is recorded in socket.frames and the socket replies with the answer it was built with.
 * After that answer the view model fetches GET /card/12 again, and the test changes the backend's
 * answer or counts requests so that this reload can be seen.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)

package ai.eltano.ui.detail

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.repository.UserRepository
import ai.eltano.server.CardServer
import ai.eltano.server.SpeakerServer
import ai.eltano.server.model.LoginModel
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardUpdateBus
import ai.eltano.service.UploadProgressTracker
import ai.eltano.ui.MainActivity
import ai.eltano.utils.BackendEndpoint
import ai.eltano.utils.ReviewEnvironmentState
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.asr.LocalAsrManager
import app.asr.LocalAsrStore
import app.cache.CacheManager
import app.card.repository.CardRepositoryImpl
import app.card.repository.SpeakerRepositoryImpl
import app.http.CookieInterceptor
import app.support.CardSpeakerActions
import app.util.FakeBackend
import app.util.ShadowMmkv
import card.CardService
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * On the running detail screen of a recording: "Regenerate summary" under the summary sends regenerate_summary
 * over /ws/card, the more menu's "Regenerate" asks and then sends regenerate_card (the first commit's
 * DetailActionCoroutine kinds 4 and 3); each final answer reloads the card.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class DetailRegenerateTest {

    /**
     * Runs when the test instance is built, before the compose rule launches the activity:
     * animations are set to zero length so menu and dialog transitions finish within waitForIdle,
     * and a session for user 7 is stored through the cookie interceptor and UserSession.
     */
    init {
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        CookieInterceptor.saveSession("7", "s-7", null)
        CookieInterceptor.setCurrentUserId("7")
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val backend = FakeBackend()

    /**
     * Runs even when the test fails, so the shared stores and the base URL are always put back.
     */
    @After
    fun tearDown() {
        ShadowMmkv.reset()
        // The base URL flow is global; setting it back to the fallback keeps the closed test
        // socket's URL out of later tests.
        BackendEndpoint.mutableBaseUrlFlow.value = BackendEndpoint.fallbackEnvironment
    }

    /**
     * The "id" entry of the SavedStateHandle picks the card; card and speaker repositories use the
     * fake backend's services, the other collaborators come from the app's generated component.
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

    /**
     * The two answers differ only in summary, so the summary shown tells which answer the last
     * load took. The summary is put into the JSON as it stands, so it must not contain quotes or
     * backslashes.
     */
    private fun card(summary: String) = """{"id":12,"title":"Standup","category":{"id":2,"name":"listener"},
        "audio_info":{"id":3,"url":"https://api.service.example/files/a12","duration":60.0},
        "text_info":{"id":5,"summary":"$summary","transcription":"we ship friday",
          "transcription_json":{"sentences":[{"text":"we ship friday","start_time":0.0}]}}}"""

    @Test
    fun summaryAndCardAreRegeneratedOverTheCardSocket() {
        // The socket's reply is fixed here, before any frame is sent.
        val socket = CardMenuActionsTest.CardSocket(
            """{"code":2000,"msg":"success","data_type":3,"data":{"final":1,"card_info_list":[{"id":12,"title":"Standup"}]}}""",
        )
        // The finally closes the socket server even when a wait or an assertion fails.
        try {
            // Set before detail(12), so the view model's socket uses the test server.
            BackendEndpoint.mutableBaseUrlFlow.value = ReviewEnvironmentState(true, false, socket.url)
            backend.answer("GET /card/12", """{"code":2000,"data":${card("Ship it")}}""")
            val vm = detail(12)
            FakeBackend.waitFor { vm.uiState.value.cardItem != null }
            val item = vm.uiState.value.cardItem!!
            compose.runOnUiThread {
                // Replaces the activity's whole content with the detail screen alone.
                compose.activity.setContent {
                    SharedTransitionLayout {
                        AnimatedVisibility(true) {
                            CardDetailScreen.Content(
                                rememberNavController(), item, {}, {}, null,
                                this@SharedTransitionLayout, this, null, vm, null, null, currentComposer, 0,
                            )
                        }
                    }
                }
            }
            // The button appears only once the summary is shown, which marks the screen as
            // rendered with the card.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Regenerate summary").fetchSemanticsNodes().isNotEmpty() }
            // The screen's own loads (the view model's, then the open's refresh) have answered.
            FakeBackend.waitFor { backend.sent("GET /card/12").size >= 2 && !vm.uiState.value.isLoading }
            // The server makes a new summary; the final answer reloads the card.
            backend.answer("GET /card/12", """{"code":2000,"data":${card("Ship it on Friday")}}""")
            // The backend's answer was already changed above, so the reload that follows the
            // socket's reply brings the new summary.
            compose.onNodeWithText("Regenerate summary").performClick()
            // The frame shows the request was sent; the new summary shows that the reply led to a
            // fresh GET that was applied.
            FakeBackend.waitFor { socket.frames.size == 1 && vm.uiState.value.cardItem?.textInfo?.summary == "Ship it on Friday" }
            // The frame starts with the socket path, then the operation and the card id; anything
            // after the id is not checked.
            assertTrue(socket.frames[0], socket.frames[0].startsWith("/ws/card {\"operation\":\"regenerate_summary\",\"card_id\":12,"))

            // Counted before the second action, so the reload it causes shows as a larger count;
            // the answer stays the same, so only the count can tell.
            val reloads = backend.sent("GET /card/12").size
            // More opens the menu, Regenerate opens a confirmation and OK sends; waitForIdle
            // between the clicks lets each popup appear before its node is looked up.
            compose.onNodeWithContentDescription("More").performClick()
            compose.waitForIdle()
            compose.onNodeWithText("Regenerate").performClick()
            compose.waitForIdle()
            compose.onNodeWithText("OK").performClick()
            // Both the second frame and one more GET than before are needed; the frame alone would
            // not show the reload.
            FakeBackend.waitFor { socket.frames.size == 2 && backend.sent("GET /card/12").size > reloads }
            // The second frame must ask for regenerate_card for the same card.
            assertTrue(socket.frames[1], socket.frames[1].startsWith("/ws/card {\"operation\":\"regenerate_card\",\"card_id\":12,"))
        } finally {
            // Closing the server frees the socket for later tests.
            socket.server.close()
        }
    }
}
