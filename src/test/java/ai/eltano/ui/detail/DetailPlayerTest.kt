/*
 * Drives DetailScreen for one recording card inside the Hilt activity and checks what the screen
 * does with its player. detail builds a DetailViewModel by hand, with card and speaker
 * repositories bound to the fake backend and the rest taken from the app's generated component.
 * showDetail answers GET /card/12, waits for the card, composes the screen under a state flag and
 * returns the player view model once its manager holds the card's recording. Both tests start from
 * that point: one turns the flag off to dispose the screen, the other marks the recorder as
 * recording and then asks for playback.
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
 * The card detail's player.
 * 1. Leaving a card's detail releases the shared player and clears the playback state, as the first commit's
 * dispose of DetailScreen (DetailDisposeAction kind 0; DetailScreenDisposable's not-retained branch: release, then
 * AudioPlaybackState()). Kept only paused, the player still held the card's recording, so the same card opened again
 * was not prepared anew: its player showed no duration and resumed where it had stopped.
 * 2. A play refused while the phone records (AudioPlaybackViewModel.seekTo sets isPlayingFlow) gets the first commit's
 * answer, MarkdownParseCoroutine's (context, player, state) form: the "playback blocked" toast, and the flag is cleared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class DetailPlayerTest {
    // A Hilt activity, for the screen's discussion and player view models.
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * One fake backend per test instance; its answers and its record of sent requests are what
     * both view models' network calls see.
     */
    private val backend = FakeBackend()

    /**
     * ShadowMmkv keeps stored key-value data in memory; clearing it after each test keeps values
     * written by one test out of the next.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    /**
     * The "id" entry of the SavedStateHandle picks the card to load, and the card and speaker
     * repositories use the fake backend's services, so GET /card/{id} gets the answer set in the
     * test.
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
     * A listener card with a recording; showDetail waits until the player's current source equals
     * this recording's URL, so the two must be changed together.
     */
    private val audioCard = """{"code":2000,"data":{"id":12,"title":"Standup","category":{"id":2,"name":"listener"},
            "audio_info":{"id":5,"url":"https://audio.example/a.m4a","duration":12}}}"""

    /** Shows DetailScreen for card 12 while [shown] holds; gives the screen's player once it holds the card's recording. */
    private fun showDetail(shown: androidx.compose.runtime.MutableState<Boolean>): AudioPlaybackViewModel {
        // The answer has to be in place before the view model is built, since its first load
        // starts without any further call and the wait below relies on it.
        backend.answer("GET /card/12", audioCard)
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        val card: CardItem = vm.uiState.value.cardItem!!
        // Filled from inside the composition, so the player view model obtained there can be
        // handed back to the test.
        var shownPlayback: AudioPlaybackViewModel? = null
        val root = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        compose.runOnUiThread {
            root.setContent {
                // Obtained outside the if, so the same instance stays reachable after shown turns
                // false and can be inspected once the screen has been disposed.
                val playback = hiltViewModel<AudioPlaybackViewModel>().also { shownPlayback = it }
                // Turning shown to false takes DetailScreen out of the composition, which runs its
                // dispose path; that is the path leavingTheDetailReleasesThePlayer checks.
                if (shown.value) {
                    SharedTransitionLayout {
                        AnimatedVisibility(true) {
                            DetailScreen(
                                rememberNavController(), card, {}, {}, "logoTransition", this@SharedTransitionLayout, this,
                                Modifier, vm, hiltViewModel<DiscussViewModel>(), playback,
                            )
                        }
                    }
                }
            }
        }
        // Up to 10 s for the screen's effects to load the card's recording; without this wait the
        // release test could pass with nothing loaded at all.
        compose.waitUntil(10_000) { shownPlayback?.audioPlayerManager?.currentSource == "https://audio.example/a.m4a" }
        return shownPlayback!!
    }

    @Test
    fun leavingTheDetailReleasesThePlayer() {
        val shown = androidx.compose.runtime.mutableStateOf(true)
        val playback = showDetail(shown)

        // Changed on the UI thread so the composition sees it; waitForIdle then lets the dispose
        // run before the checks.
        compose.runOnUiThread { shown.value = false }
        compose.waitForIdle()
        // A released player holds no source, and the playback state is back to its defaults: zero
        // duration and not playing.
        assertTrue(playback.audioPlayerManager.currentSource == null)
        assertTrue(playback.playbackState.value.duration == 0f && !playback.playbackState.value.isPlaying)
    }

    @Test
    fun aPlayRefusedWhileRecordingIsToldAndCleared() {
        val playback = showDetail(androidx.compose.runtime.mutableStateOf(true))
        // Sets the recorder's flag directly, so the refusal path runs without a real recording.
        playback.speechRecorder._isRecording.value = true

        // seekTo(null) asks for playback; with recording on it is refused, which shows the toast
        // and sets isPlayingFlow back to false.
        compose.runOnUiThread { playback.seekTo(null) }
        compose.waitUntil(10_000) { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null }
        compose.waitForIdle()
        // The message argument prints the latest toast's text, so a failure shows which toast was
        // shown instead.
        assertTrue(
            org.robolectric.shadows.ShadowToast.getTextOfLatestToast().toString(),
            org.robolectric.shadows.ShadowToast.showedToast(compose.activity.getString(ai.eltano.R.string.playback_blocked_recording)),
        )
        assertTrue(!playback.isPlayingFlow.value)
        // Puts the flag back so the recorder is not left in the recording state.
        playback.speechRecorder._isRecording.value = false
    }
}
