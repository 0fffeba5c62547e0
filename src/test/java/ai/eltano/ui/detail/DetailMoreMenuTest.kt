/*
 * Composes DetailTopBarContent with its more menu already open and a hand-built DetailViewModel
 * over a FakeBackend. It checks that the category change is offered, taps "Like", and checks that
 * the menu closes and the feedback request goes out. The menu's open flag lives in a test field,
 * so the test can read what the close lambda wrote. withComposeHost builds the registered rule
 * around the compose rule.
 */
package ai.eltano.ui.detail

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.repository.UserRepository
import ai.eltano.server.CardServer
import ai.eltano.server.SpeakerServer
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardUpdateBus
import ai.eltano.service.UploadProgressTracker
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
import app.util.withComposeHost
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
 * The running detail screen's top bar (DetailTopBarContent, as DetailScreen builds it) with its more menu open:
 * it offers the category change ("Change to note" for a todo) and "Like"; tapping "Like" closes the menu and
 * sends the first commit's rating (CardItemClickAction -> CardFeedbackCoroutine, PUT card/{id}/feedback).
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class DetailMoreMenuTest {
    /**
     * Not annotated as a rule itself; the rule registered below is built from it.
     */
    private val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val rules = withComposeHost(compose)
    private val backend = FakeBackend()
    /**
     * Assigned during the first composition. remember keeps one instance across recompositions, so
     * the field and the menu share the same state.
     */
    private lateinit var moreOpen: androidx.compose.runtime.MutableState<Boolean>
    @After fun tearDown() = ShadowMmkv.reset()

    /**
     * The view model is wired by hand: the repository and client go to the fake backend, and the
     * rest comes from the component's providers cast to the parameter types.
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
    fun theMoreMenuOffersTheCategoryChangeAndLikesTheCard() {
        backend.answer("GET /card/12", """{"code":2000,"data":{"id":12,"title":"Standup","category":{"id":1,"name":"todo"},"text_info":{"id":5,"summary":"Ship it"}}}""")
        // A success answer, so the like is kept rather than reverted.
        backend.answer("PUT /card/12/feedback", """{"code":2000}""")
        val vm = detail(12)
        // The content is composed only after the card has loaded, so the top bar sees a card item
        // from the start.
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        compose.setContent {
            // collectAsState makes the top bar recompose whenever uiState emits.
            val uiState = vm.uiState.collectAsState()
            moreOpen = remember { mutableStateOf(true) }
            SharedTransitionLayout {
                AnimatedVisibility(true) {
                    // DetailTopBarContent returns a composable lambda, called by the trailing ().
                    // The open and close lambdas write moreOpen, and moreOpen itself is passed in
                    // so the menu reads the same state.
                    DetailTopBarContent("logo", this@SharedTransitionLayout, this, {}, {}, {}, { moreOpen.value = true }, { moreOpen.value = false },
                        moreOpen, uiState, vm, {}, remember { mutableStateOf(false) })()
                }
            }
        }
        compose.onNodeWithText("Change to note").assertExists()
        compose.onNodeWithText("Like").performClick()
        compose.waitForIdle()
        // The click sends the request off the test thread, so the test waits until the fake
        // backend has recorded it.
        FakeBackend.waitFor { backend.sent("PUT /card/12/feedback").isNotEmpty() }
        // The tap closed the menu through the close lambda.
        assertEquals(false, moreOpen.value)
        // After the accepted like, the card's feedbackType is "0".
        assertEquals("0", vm.uiState.value.cardItem!!.feedbackType)
    }
}
