/*
 * Renders DetailScreen for a card loaded by a hand-built view model on a FakeBackend, and checks
 * that ticking a sub-task's box sends that sub-task's completion. detail() wires the card and
 * speaker repositories to the FakeBackend. The loaded card and the view model are then passed to
 * DetailScreen inside the activity's own ComposeView. The test waits for the sub-task's text, taps
 * the second "Uncompleted" box and waits for a PATCH body naming the sub-task.
 */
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
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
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
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * On the card detail: ticking a sub-task of a todo (DetailScreen -> CardItemContent.renderCardItem ->
 * TodoCardContent's sub-task box) is sent to PATCH card/{id} as that item's is_completed, as the first-commit
 * DetailStateListener kind 1 (TodoCompletedCoroutine) does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SubTaskTickTest {
    // A Hilt activity, for the screen's discussion and player view models.
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val backend = FakeBackend()

    @After
    fun tearDown() = ShadowMmkv.reset()

    /**
     * The repositories use the FakeBackend's services; every other dependency comes from the
     * generated component, each provider's value cast to the constructor's type.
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
    fun tickingASubTaskSendsItsCompletion() {
        val json = """{"code":2000,"data":{"id":12,"title":"Standup","category":{"id":1,"name":"todo"},
            "todo_info":{"id":120,"name":"Ship the release","is_completed":false,
            "children":[{"id":121,"name":"Write notes","is_completed":false,"sort_order":1}]}}}"""
        backend.answer("GET /card/12", json)
        backend.answer("PATCH /card/12", """{"code":2000}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        // DetailScreen takes the card as a parameter, so the test passes it the one the view model
        // loaded.
        val card: CardItem = vm.uiState.value.cardItem!!

        // The activity's content root holds a ComposeView. Calling setContent on it replaces what
        // MainActivity showed, while the Hilt activity that hiltViewModel needs stays in place.
        val root = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        compose.runOnUiThread {
            root.setContent {
                // DetailScreen needs a SharedTransitionScope and an AnimatedVisibilityScope; the
                // layout and an always-visible AnimatedVisibility supply them as
                // this@SharedTransitionLayout and this.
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
        // useUnmergedTree finds the text even when its node is merged into a parent's semantics,
        // and substring matches it inside a longer label.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Write notes", substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // The todo's own box comes first, the sub-task's second.
        compose.onAllNodesWithContentDescription("Uncompleted")[1].performClick()

        compose.waitUntil(10_000) { backend.sent("PATCH /card/12").isNotEmpty() }
        // All recorded PATCH bodies are joined, so the check passes if any one of them carries the
        // sub-task's completion.
        val sent = backend.sent("PATCH /card/12").joinToString("\n")
        assertTrue(sent, sent.contains("\"id\":121") && sent.contains("\"is_completed\":true"))
    }
}
