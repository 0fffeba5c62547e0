/*
 * Drives the card detail screen under Robolectric with a hand-built DetailViewModel over a
 * FakeBackend, and checks three things: summary edits and title edits made on the summary page end
 * up in PATCH requests to card/12, and a speaker-chip message opens the speaker sheet. detail()
 * builds the view model, taking the card and speaker repositories from the fake backend and
 * everything else from the app's generated component. showDetail() then puts DetailScreen into the
 * activity's ComposeView. Each test registers its GET and PATCH answers before calling detail(),
 * because cardItem is awaited right after construction with no explicit load call.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)

package ai.eltano.ui.markdown

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.repository.UserRepository
import ai.eltano.server.CardServer
import ai.eltano.server.SpeakerServer
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardUpdateBus
import ai.eltano.service.UploadProgressTracker
import ai.eltano.ui.MainActivity
import ai.eltano.ui.detail.AudioPlaybackViewModel
import ai.eltano.ui.detail.DetailScreen
import ai.eltano.ui.detail.DetailViewModel
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextReplacement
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
import app.support.CardSpeakerActions
import app.util.FakeBackend
import app.util.ShadowMmkv
import card.CardService
import com.squareup.moshi.Moshi
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An edit typed into a card's summary page (the first commit's DetailScreen -> renderCardItem ->
 * the summary screen on the detail's shared editor web view) reaches the server: the page's contentChanged
 * message goes through MarkdownJsBridge to DetailViewModel.updateMarkdown (the first commit's
 * MarkdownChangeCallback) and is PATCHed to card/{id} as the summary; a tapped speaker chip opens the speaker sheet
 * (MarkdownStateSetter kind 4); the page's header edits the card's title (PATCH card/{id} title).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SummaryEditSaveTest {
    /**
     * Launches MainActivity; showDetail reuses the ComposeView this activity puts into its content
     * frame.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Holds the stubbed answers per route and records every request sent, which the assertions
     * read back through sent().
     */
    private val backend = FakeBackend()

    /**
     * Clears the shadowed MMKV storage so values written here do not leak into later tests in the
     * same JVM.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    /**
     * The SavedStateHandle entry "id" names the card the view model loads. The card repository and
     * the speaker repository both go through backend.service, so their HTTP traffic hits the
     * stubs.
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
     * Requires cardItem to be loaded already, since the !! throws otherwise.
     * SharedTransitionLayout and AnimatedVisibility(true) only exist to supply the two scopes
     * DetailScreen takes.
     */
    private fun showDetail(vm: DetailViewModel) {
        val card = vm.uiState.value.cardItem!!
        // Assumes the first child of android.R.id.content is a ComposeView; the cast fails if the
        // activity sets any other view.
        val root = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        compose.runOnUiThread {
            root.setContent {
                SharedTransitionLayout {
                    AnimatedVisibility(true) {
                        DetailScreen(
                            rememberNavController(), card, {}, {}, "logoTransition", this@SharedTransitionLayout, this,
                            Modifier, vm, hiltViewModel<DiscussViewModel>(), hiltViewModel<AudioPlaybackViewModel>(),
                        )
                    }
                }
            }
        }
    }

    /**
     * A code-2000 answer for card 12 titled "Plan" with summary "# Plan\n\nShip it". The title
     * test matches the text "Plan", and the edit test appends " on Friday" to this summary.
     */
    private val ideaJson = """{"code":2000,"data":{"id":12,"title":"Plan","category":{"id":3,"name":"idea"},
            "text_info":{"id":5,"summary":"# Plan\n\nShip it"}}}"""

    @Test
    fun anEditTypedIntoTheSummaryIsSavedAndASpeakerChipOpensTheSheet() {
        // Both routes are stubbed before detail(12) so the load and the later save find an answer.
        backend.answer("GET /card/12", ideaJson)
        backend.answer("PATCH /card/12", """{"code":2000}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        showDetail(vm)
        // The shared editor web view; its parent turns non-null once DetailScreen has attached it.
        val editor = vm.markdownRenderer()
        compose.waitUntil(10_000) { editor.parent != null }
        // The page has loaded (the summary is handed to it), then the user types.
        compose.runOnUiThread { shadowOf(editor as WebView).webViewClient.onPageFinished(editor, "file:///android_asset/markdown/dist/index.html") }
        // The 50 ms update window of that setMarkdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Messages are posted only after the editor reports READY, once the page-finished callback
        // and the idle have run.
        compose.waitUntil(10_000) { editor.state == MarkdownEditorWebView.State.READY }
        // The payload differs from the loaded summary only by " on Friday", so the PATCH seen
        // below can only come from this message.
        editor.bridge.postMessage("""{"name":"contentChanged","payload":"# Plan\n\nShip it on Friday"}""")
        // The bridge posts to the main thread; the view model saves after a 300 ms pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

        // Polls because the save may still be in flight after the looper idle; sent returns every
        // recorded body for the route.
        compose.waitUntil(10_000) { backend.sent("PATCH /card/12").isNotEmpty() }
        val sent = backend.sent("PATCH /card/12").joinToString("\n")
        // In the sent JSON the newlines appear escaped as \n; the joined text doubles as the
        // failure message.
        assertTrue(sent, sent.contains("\"summary\":\"# Plan\\n\\nShip it on Friday\""))

        // A tap on a speaker chip of the summary opens the speaker sheet for its label.
        editor.bridge.postMessage("""{"name":"speakerClicked","payload":{"label":1}}""")
        // Lets the bridge's post to the main thread run before the sheet state is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        compose.waitUntil(10_000) { vm.uiState.value.showSpeakerSelectSheet }
        // The label 1 from the payload becomes the selected sentence label.
        assertEquals(1, vm.uiState.value.selectedSentenceLabel)
    }

    @Test
    fun theTitleIsEditedOnTheSummaryPage() {
        backend.answer("GET /card/12", ideaJson)
        backend.answer("PATCH /card/12", """{"code":2000}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        showDetail(vm)
        // Matches an editable node whose text is "Plan", the title field in the page header.
        val title = hasSetTextAction() and hasText("Plan")
        compose.waitUntil(10_000) { compose.onAllNodes(title).fetchSemanticsNodes().isNotEmpty() }
        // Replaces the whole field content, so the saved title is exactly "Plan B".
        compose.onNode(title).performTextReplacement("Plan B")
        // Advances the main looper by the same 400 ms as the summary edit, running any delayed
        // save that is due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

        compose.waitUntil(10_000) { backend.sent("PATCH /card/12").isNotEmpty() }
        val sent = backend.sent("PATCH /card/12").joinToString("\n")
        assertTrue(sent, sent.contains("\"title\":\"Plan B\""))
    }
}
