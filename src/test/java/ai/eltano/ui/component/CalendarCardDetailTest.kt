@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)

package ai.eltano.ui.component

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
import ai.eltano.ui.detail.DetailViewModel
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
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
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the calendar: the "calendar_card_detail/{id}" dialog (PairLambda kind 12, as the route builder
 * registers it) shows the card once its detail is loaded. A todo has no transcript, so it is never a cached card
 * with sentences; the dialog must follow the loaded card (selectedCard), not only the cached one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class CalendarCardDetailTest {
    // A Hilt activity: the dialog builds its view models through HiltViewModelFactory.
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * One fake backend per test instance; detail and the test register and read answers on it.
     */
    private val backend = FakeBackend()

    @After
    fun tearDown() = ShadowMmkv.reset()

    /**
     * SavedStateHandle carries the card id under the key id; the fake backend answers GET /card/12
     * for the test's card.
     */
    private fun detail(cardId: Int): DetailViewModel {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        // The provider's result is cast to Moshi and passed to both the repository and the view
        // model.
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
    fun aTodoOpenedFromTheCalendarIsShownOnceLoaded() {
        backend.answer("GET /card/12", """{"code":2000,"data":{"id":12,"title":"Standup","category":{"id":1,"name":"todo"},
            "todo_info":{"id":120,"name":"Ship the release","is_completed":false}}}""")
        val vm = detail(12)
        // The view model of the dialog's entry answers from the fake backend; PairLambda then finds it in the entry's store.
        val factory = object : ViewModelProvider.Factory {
            // The factory ignores modelClass and returns vm for any request; the unchecked cast
            // holds only when DetailViewModel is asked for.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = vm as T
        }
        // MainActivity shows its own content at start; the dialog's host replaces it in the same ComposeView.
        val root = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        // setContent runs on the UI thread, and the dialog's host replaces what MainActivity had
        // drawn.
        compose.runOnUiThread { root.setContent {
            // SharedTransitionLayout supplies the scope that PairLambda receives as its third
            // argument.
            SharedTransitionLayout {
                val nav = rememberNavController()
                // The empty start route gives the host a base entry beneath the dialog.
                NavHost(nav, "start") {
                    composable("start") { }
                    dialog("calendar_card_detail/{id}") { entry ->
                        viewModel<DetailViewModel>(viewModelStoreOwner = entry, factory = factory)
                        // PairLambda with kind 12 returns a composable taking the entry; it runs
                        // after vm has been placed in that entry's store, so it finds vm instead
                        // of creating its own.
                        PairLambda(12, nav, this@SharedTransitionLayout)(entry)
                    }
                }
                // Navigates once, after the first composition, to card 12, the id answered by the
                // fake backend.
                LaunchedEffect(Unit) { nav.navigate("calendar_card_detail/12") }
            }
        } }
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("Ship the release", substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
