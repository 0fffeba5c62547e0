/*
 * Hosts CardDetailScreen.Content inside MainActivity with lambdas that record the back call and
 * the card callback. It deletes the card through the More menu and its confirmation, then checks
 * the order of the two calls. The detail view model is built by hand over a FakeBackend that
 * serves the card and accepts the delete. The cookie session and login are stored in the
 * constructor, before the rule starts the activity. The screen replaces MainActivity's content
 * inside the existing ComposeView, wrapped in SharedTransitionLayout and AnimatedVisibility
 * because Content takes both scopes.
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
import ai.eltano.utils.UserSession
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.asr.LocalAsrManager
import app.asr.LocalAsrStore
import app.cache.CacheManager
import app.calendar2.NavigationHandler
import app.card.repository.CardRepositoryImpl
import app.card.repository.SpeakerRepositoryImpl
import app.http.CookieInterceptor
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A card deleted in its detail (card_detail route: CardDetailScreen with the route's card callback,
 * NavigationHandler kind 4) is handed to the route's card callback right after the detail's back (so it lands on
 * the entry below, where the home list and the calendar observe "deleted_card_id").
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class DetailDeleteBackToListTest {

    /**
     * Runs at construction, before the rule launches MainActivity. An animator scale of 0 makes
     * animations end at once, and the session and login for user 7 are stored before the activity
     * reads them.
     */
    init {
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        CookieInterceptor.saveSession("7", "s-7", null)
        CookieInterceptor.setCurrentUserId("7")
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
    }

    /**
     * Launches MainActivity; its ComposeView is reused below rather than a new one being created.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Every HTTP call of the hand-built view model goes here.
     */
    private val backend = FakeBackend()

    @After
    fun tearDown() = ShadowMmkv.reset()

    /**
     * Built from the component's providers cast to the parameter types, with the repository and
     * client pointing at the fake backend. The "id" entry selects card 12.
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

    @Test
    fun aDeletedCardGoesToTheCardCallbackAfterBack() {
        // A minimal card in category 2 is enough for the top bar and its delete entry.
        backend.answer("GET /card/12", """{"code":2000,"data":{"id":12,"title":"Standup","category":{"id":2,"name":"listener"}}}""")
        backend.answer("DELETE /card/12", """{"code":2000,"msg":"ok","data":null}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        val item = vm.uiState.value.cardItem!!

        val calls = mutableListOf<String>()
        // The first child of android.R.id.content is the ComposeView that MainActivity set; the
        // cast throws if it is anything else.
        val root = compose.activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as androidx.compose.ui.platform.ComposeView
        compose.runOnUiThread {
            // Calling setContent on the existing ComposeView replaces its composition, so only the
            // detail screen is shown. It has to run on the UI thread.
            root.setContent {
                SharedTransitionLayout {
                    AnimatedVisibility(true) {
                        // The route's back pops the detail; its card callback is NavigationHandler kind 4, which puts
                        // the id on the entry that is current by then (the card list's or the calendar's).
                        CardDetailScreen.Content(
                            rememberNavController(), item, { calls += "back" }, { calls += "card $it" }, null,
                            this@SharedTransitionLayout, this, null, vm, null, null, currentComposer, 0,
                        )
                    }
                }
            }
        }
        // Waits up to 10 seconds for the More icon, which exists only once the screen has
        // composed.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("More").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("More").performClick()
        compose.waitForIdle()
        // Opens the confirmation, whose confirm button is clicked next; idling between the clicks
        // lets each menu or dialog appear.
        compose.onNodeWithText("Delete").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Delete account button confirm").performClick()
        // The delete answers on a background thread and resumes on the main looper.
        FakeBackend.waitFor { backend.sent("DELETE /card/12").isNotEmpty() }
        // Idles and sleeps 20 ms per round, up to 100 rounds, until both callbacks are recorded.
        // Once two calls are in, the remaining rounds do nothing.
        repeat(100) { if (calls.size < 2) { compose.waitForIdle(); Thread.sleep(20) } }
        // The order matters: back comes first and the card id second, so the id reaches the entry
        // below the detail.
        assertEquals(listOf("back", "card 12"), calls)
    }
}
