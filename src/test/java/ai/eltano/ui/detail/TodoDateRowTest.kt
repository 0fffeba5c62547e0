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
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.test.core.app.ApplicationProvider
import app.navigation.routes.DialogContent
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 40 from a card: on a todo's detail opened from the card list (no "calendar" entry on the back stack), a tap on
 * the todo's date row (TodoCardContent's onDateTimeClick) must not crash: the first-commit calendar list
 * (NavContentLambda id 1 -> CalendarCardContent mode 0) takes its view model from the "calendar" entry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class TodoDateRowTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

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

    @Test
    fun theDateRowOfATodoOpenedFromTheListDoesNotCrash() {
        backend.answer("GET /card/12", """{"code":2000,"data":{"id":12,"title":"Standup","category":{"id":1,"name":"todo"},
            "todo_info":{"id":120,"name":"Ship the release","is_completed":false}}}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        val card: CardItem = vm.uiState.value.cardItem!!

        lateinit var nav: NavHostController
        val root = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        compose.runOnUiThread {
            root.setContent {
                nav = rememberNavController()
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
                    dialog("calendar") { DialogContent(nav, 0)(it) }
                    dialog("calendar_list?cardId={cardId}", listOf(navArgument("cardId") {
                        type = NavType.StringType; nullable = true; defaultValue = null
                    })) { DialogContent(nav, 1)(it) }
                }
            }
        }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Date & Time", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Date & Time", useUnmergedTree = true).performClick()
        compose.waitForIdle()
        assertEquals("calendar_list?cardId={cardId}", nav.currentDestination?.route)
    }
}
