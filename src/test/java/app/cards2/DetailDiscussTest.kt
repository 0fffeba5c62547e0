/*
 * Drives a card's detail screen in Robolectric. The backend state gets a signed-in user and card
 * 12. The detail view model is built by hand around a fake card server, with its other
 * dependencies taken from the app's generated component, and DetailScreen is mounted inside a
 * SharedTransitionLayout. The test then opens Ask, types a question, sends it, and waits for the
 * answer that DialogRoutes.answerOf computes for that question and card. It finally checks that
 * the question was stored in a thread of that user.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)

package app.cards2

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
import ai.eltano.ui.detail.AudioPlaybackViewModel
import ai.eltano.ui.detail.DetailScreen
import ai.eltano.ui.detail.DetailViewModel
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.hasImeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.asr.LocalAsrManager
import app.asr.LocalAsrStore
import app.cache.CacheManager
import app.card.repository.CardRepositoryImpl
import app.card.repository.SpeakerRepositoryImpl
import app.cardlist.DiscussViewModel
import app.http.CookieInterceptor
import app.support.CardSpeakerActions
import app.util.FakeBackend
import app.util.ShadowMmkv
import backend.BackendStandIn
import backend.DialogRoutes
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
 * In a card's detail, Ask opens the message bar; the question goes out over ws/v2/dialog with the card's id
 * (AskState -> upload queue -> processDiscussUpload) and the assistant's answer comes back as the question's page
 * of the detail's discussion pager (the first commit's PaddedContent / DiscussPagerContent / DiscussEntryContent).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class DetailDiscussTest {

    /**
     * Kotlin runs initializers in declaration order, so this block finishes before the compose
     * rule field below is created. The backend, the session cookie and the login therefore exist
     * before the rule launches MainActivity.
     */
    init {
        BackendStandIn.start()
        // Sets the global animator duration scale to zero, so animations that honour it finish at
        // once and the waits below do not sit through transitions.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val user = BackendStandIn.state.userFor("ann@example.com")
        // Registers session s-7 for this user on the backend side, matching the session id the
        // client stores below, so requests carrying it are attributed to this user.
        BackendStandIn.state.sessions["s-7"] = user
        // Card 12 belongs to the user and carries a summary; answerOf later reads this same map to
        // derive the expected answer.
        BackendStandIn.state.cards[12L] = mutableMapOf(
            "id" to 12, "title" to "Standup", "user_id" to user.id, "summary" to "Ship the release on Friday",
        )
        CookieInterceptor.saveSession("7", "s-7", null)
        CookieInterceptor.setCurrentUserId("7")
        // The login's user id 7 matches the id the cookie session was saved and selected under.
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Serves the requests of services created through it, such as the card server handed to the
     * repository below.
     */
    private val backend = FakeBackend()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun aQuestionAskedInTheDetailIsAnsweredOnItsPage() {
        // Canned reply for GET /card/12, so the view model's card load resolves to card 12 with a
        // category.
        backend.answer("GET /card/12", """{"code":2000,"data":{"id":12,"title":"Standup","category":{"id":2,"name":"listener"}}}""")
        val app = ApplicationProvider.getApplicationContext<App>()
        // The view model's dependencies come from the app's generated component, each cast to the
        // parameter type DetailViewModel expects.
        val c = app.generatedComponent() as AppComponentImpl
        val moshi = c.coroutineScopeProvider.get() as Moshi
        val cache = c.networkClientProvider.get() as CacheManager
        // The card repository uses the fake backend's CardServer, so the card load is answered by
        // the canned reply above.
        val cards = CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, moshi, FakeBackend.monitor)
        // The view model is built by hand so its card repository and HTTP client point at the fake
        // backend. The id 12 in the SavedStateHandle selects the card to load.
        val vm = DetailViewModel(
            app, SavedStateHandle(mapOf("id" to 12)), cards, c.userRepositoryProvider.get() as UserRepository,
            c.cardServiceProvider.get() as CardService, moshi, backend.client,
            c.summaryClientProvider.get() as LocalAsrManager, c.summaryServiceProvider.get() as LocalAsrStore,
            c.cardSourceProvider.get() as ActiveIdTracker, c.deviceSettingsProvider.get() as UploadProgressTracker,
            c.summaryPreferenceRepositoryProvider.get() as SummaryPreferenceRepository, cache,
            CardSpeakerActions(SpeakerRepositoryImpl(backend.service(SpeakerServer::class.java), cache, FakeBackend.monitor), cards),
            FakeBackend.monitor, c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
        // DetailScreen takes the loaded card item as an argument, so wait until the view model has
        // fetched it.
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        val item = vm.uiState.value.cardItem!!
        // Reuses the ComposeView that MainActivity set as its content and replaces what it shows
        // with the detail screen.
        val root = compose.activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        // The view's content is replaced on the UI thread.
        compose.runOnUiThread {
            root.setContent {
                // DetailScreen takes a shared-transition scope and an animated-visibility scope,
                // so it is wrapped in both. AnimatedVisibility(true) makes it visible from the
                // start.
                SharedTransitionLayout {
                    AnimatedVisibility(true) {
                        DetailScreen(
                            rememberNavController(), item, {}, {}, "logoTransition", this@SharedTransitionLayout, this,
                            Modifier, vm, hiltViewModel<DiscussViewModel>(), hiltViewModel<AudioPlaybackViewModel>(),
                        )
                    }
                }
            }
        }
        // The screen composes after setContent returns, so wait for the Ask button before clicking
        // it.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Ask").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Ask").performClick()
        // Lets the message bar opened by Ask compose before its text field is looked up.
        compose.waitForIdle()
        // Picks the text field whose IME action is Send, which is the message bar's input.
        compose.onNode(hasSetTextAction() and hasImeAction(ImeAction.Send)).performTextInput("When is the release?")
        compose.onNodeWithContentDescription("send").performClick()

        // The expected reply is derived from the same question and card map the backend holds, so
        // the answer text is not hard-coded here.
        val answer = DialogRoutes.answerOf("When is the release?", BackendStandIn.state.cards[12L])
        // Kept only to report the upload queue's contents if no answer appears.
        val queue = c.recordingControllerProvider.get() as ai.eltano.service.UploadQueueManager
        // runCatching turns a timeout into an AssertionError that carries the queue state, for
        // diagnosis.
        runCatching { compose.waitUntil(20_000) { compose.onAllNodesWithText(answer, substring = true).fetchSemanticsNodes().isNotEmpty() } }
            .onFailure { throw AssertionError("no answer shown; queue: " + queue.queueFlow.value, it) }
        // The question went out with the card's id and the signed-in user's session: the stand-in keeps it in a
        // thread of that user.
        val user = BackendStandIn.state.userFor("ann@example.com")
        // A stored thread of this user containing the question shows it was sent under that user's
        // session.
        assertTrue(DialogRoutes.threads.values.any { t -> t.userId == user.id && t.messages.any { it["content"] == "When is the release?" } })
    }
}
