@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)

package ai.eltano.ui.detail

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.repository.UserRepository
import ai.eltano.server.CardServer
import ai.eltano.server.SpeakerServer
import ai.eltano.server.model.CardItem
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardUpdateBus
import ai.eltano.service.UploadProgressTracker
import ai.eltano.ui.MainActivity
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.asr.LocalAsrManager
import app.asr.LocalAsrStore
import app.cache.CacheManager
import app.card.repository.CardRepositoryImpl
import app.card.repository.SpeakerRepositoryImpl
import app.cardlist.DiscussViewModel
import app.obvilia.DateTimeSettingsViewModel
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
import org.robolectric.annotation.Config

/**
 * From a todo's detail: its date row ("Date & Time") opens the first commit's date, time and reminder page
 * (DateTimePickers.DateTimeSection over DateTimeSettingsViewModel). A date and a reminder set there are sent on Done
 * as the todo's start_time / reminder_time (PATCH card/{id}), and the detail then reloads the card.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class TodoDateTimeTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val backend = FakeBackend()

    @After
    fun tearDown() = ShadowMmkv.reset()

    /**
     * These getters look up the application and its generated component on each access instead of
     * storing them.
     */
    private val app get() = ApplicationProvider.getApplicationContext<App>()
    private val component get() = app.generatedComponent() as AppComponentImpl

    /**
     * Each call builds a new repository on the same backend, so the detail view model and the date
     * page's view model hold separate instances.
     */
    private fun cards(): CardRepositoryImpl = CardRepositoryImpl(
        backend.service(CardServer::class.java), component.cardServiceProvider.get() as CardService,
        component.coroutineScopeProvider.get() as Moshi, FakeBackend.monitor,
    )

    private fun detail(cardId: Int): DetailViewModel {
        val c = component
        val cards = cards()
        return DetailViewModel(
            app, SavedStateHandle(mapOf("id" to cardId)), cards, c.userRepositoryProvider.get() as UserRepository,
            c.cardServiceProvider.get() as CardService, c.coroutineScopeProvider.get() as Moshi, backend.client,
            c.summaryClientProvider.get() as LocalAsrManager, c.summaryServiceProvider.get() as LocalAsrStore,
            c.cardSourceProvider.get() as ActiveIdTracker, c.deviceSettingsProvider.get() as UploadProgressTracker,
            c.summaryPreferenceRepositoryProvider.get() as SummaryPreferenceRepository, c.networkClientProvider.get() as CacheManager,
            CardSpeakerActions(SpeakerRepositoryImpl(backend.service(SpeakerServer::class.java), c.networkClientProvider.get() as CacheManager, FakeBackend.monitor), cards),
            FakeBackend.monitor,
            c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
    }

    @Test
    fun aDateAndReminderSetFromTheDateRowReachTheServer() {
        backend.answer("GET /card/12", """{"code":2000,"data":{"id":12,"title":"Standup","category":{"id":1,"name":"todo"},
            "todo_info":{"id":120,"name":"Ship the release","is_completed":false}}}""")
        backend.answer("PATCH /card/12", """{"code":2000,"data":{"id":12}}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        val card: CardItem = vm.uiState.value.cardItem!!

        // Set inside the composition; it is read only after the wait for the date row, by which
        // time the composition has set it.
        lateinit var nav: NavHostController
        val root = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        compose.runOnUiThread {
            root.setContent {
                nav = rememberNavController()
                // A NavHost with the single destination "main" gives DetailScreen a real
                // controller and a back-stack entry that can hold the page's view model.
                NavHost(nav, "main") {
                    composable("main") {
                        SharedTransitionLayout {
                            AnimatedVisibility(true) {
                                DetailScreen(
                                    nav, card, {}, {}, "logoTransition", this@SharedTransitionLayout, this,
                                    Modifier, vm, hiltViewModel<DiscussViewModel>(), hiltViewModel<AudioPlaybackViewModel>(),
                                )
                            }
                        }
                    }
                }
            }
        }
        // useUnmergedTree, because the row's label may be merged into its parent's semantics.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Date & Time", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // The page's view model on the entry, as Hilt would make it, but on the test backend.
        compose.runOnUiThread {
            // Creating the view model through this factory stores it in the main entry's
            // ViewModelStore under the class's default key. A later lookup of
            // DateTimeSettingsViewModel on that entry then returns this FakeBackend-wired instance
            // instead of building a new one.
            ViewModelProvider(nav.getBackStackEntry("main"), object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = DateTimeSettingsViewModel(app, cards(), FakeBackend.monitor) as T
            })[DateTimeSettingsViewModel::class.java]
        }
        // Counts the GETs so far, so the final wait can tell a reload after Done from the initial
        // load.
        val loadsBefore = backend.sent("GET /card/12").size
        compose.onNodeWithText("Date & Time", useUnmergedTree = true).performClick()
        // The page's title marks it as open.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Date and time").fetchSemanticsNodes().isNotEmpty() }
        // The date switch, then the reminder a day before.
        compose.onAllNodes(isToggleable() and hasAnyAncestor(isDialog()))[0].performClick()
        // Lets the switch's change settle before the next row is used.
        compose.waitForIdle()
        // The page is taller than the test screen: its rows below the calendar are tapped through their click action.
        compose.onNodeWithText("Reminder").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
        compose.onNodeWithText("1 day before").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
        compose.onNodeWithText("Done").performSemanticsAction(SemanticsActions.OnClick)

        // Both conditions are awaited, so the PATCH and the reload that follows it have both
        // reached the backend before the checks run.
        FakeBackend.waitFor { backend.sent("PATCH /card/12").isNotEmpty() && backend.sent("GET /card/12").size > loadsBefore }
        val sent = backend.sent("PATCH /card/12").single()
        assertTrue(sent, sent.contains("\"todo_info\":[{") && sent.contains("\"id\":120") && sent.contains("\"start_time\":\"") &&
            sent.contains("\"reminder_time\":\""))
        // The page title is gone, so Done closed the page.
        assertTrue(compose.onAllNodesWithText("Date and time").fetchSemanticsNodes().isEmpty())
    }
}
