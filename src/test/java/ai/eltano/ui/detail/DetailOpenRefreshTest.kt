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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Opening a card's detail fetches the card anew. The first commit's load effect of DetailScreen
 * (BranchingSuspendLambda kind 4) is setCurrentCard(item) then loadCard(id, null, null) = refreshCard: the whole
 * server card replaces the shown one. The view model's own first load (init: the cached detail at once, then
 * loadCardDetail) only lays the server's text over the card it already holds, so a cached card whose category or
 * todo changed on the server (here: a recording sorted into a todo after its transcript was cached) stayed stale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class DetailOpenRefreshTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val backend = FakeBackend()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun openingTheDetailShowsTheServersCard() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val moshi = c.coroutineScopeProvider.get() as Moshi
        val cache = c.networkClientProvider.get() as CacheManager
        // The detail cache holds the card as it was after its transcript: a listener card.
        val cached = moshi.adapter(CardItem::class.java).fromJson(
            """{"id":12,"title":"Plan","category":{"id":2,"name":"listener"},
               "text_info":{"transcription":"ship it","transcription_json":{"sentences":[{"text":"ship it","start_time":0.0}]}}}""",
        )!!
        cache.recordRecentAccess(cached)
        // The server has since made it a todo.
        backend.answer(
            "GET /card/12",
            """{"code":2000,"data":{"id":12,"title":"Plan","category":{"id":1,"name":"todo"},
               "text_info":{"transcription":"ship it","transcription_json":{"sentences":[{"text":"ship it","start_time":0.0}]}},
               "todo_info":{"id":120,"name":"Ship it","is_completed":false,"children":[]}}}""",
        )
        val cards = CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, moshi, FakeBackend.monitor)
        val vm = DetailViewModel(
            app, SavedStateHandle(mapOf("id" to 12)), cards, c.userRepositoryProvider.get() as UserRepository,
            c.cardServiceProvider.get() as CardService, moshi, backend.client,
            c.summaryClientProvider.get() as LocalAsrManager, c.summaryServiceProvider.get() as LocalAsrStore,
            c.cardSourceProvider.get() as ActiveIdTracker, c.deviceSettingsProvider.get() as UploadProgressTracker,
            c.summaryPreferenceRepositoryProvider.get() as SummaryPreferenceRepository, cache,
            CardSpeakerActions(SpeakerRepositoryImpl(backend.service(SpeakerServer::class.java), cache, FakeBackend.monitor), cards),
            FakeBackend.monitor,
            c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
        // The route shows the detail with the card the view model holds (the cached one), after its first load.
        FakeBackend.waitFor { backend.sent("GET /card/12").isNotEmpty() }
        val card: CardItem = vm.uiState.value.cardItem!!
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
        // The screen's load effect runs, then the server's answer is taken on the main looper.
        compose.waitForIdle()
        FakeBackend.waitFor { vm.uiState.value.cardItem?.category?.id == 1 }
        compose.waitForIdle()
        assertEquals(120, vm.uiState.value.cardItem?.todoInfo?.id)
    }
}
