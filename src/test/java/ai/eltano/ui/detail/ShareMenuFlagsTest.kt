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
import androidx.compose.runtime.mutableStateOf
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
import card.CardService
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 16: the share menu's choices (ShareMenu hands (summary, notes, transcript), ShareActionHandler adds the card's
 * has-images flag) reach POST card/{id}/share under CardShareReq's own names: a summary-only share of a card with
 * images asks for the summary and the images, not the audio or the transcript.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class ShareMenuFlagsTest {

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
    fun aSummaryOnlyShareAsksForTheSummaryAndTheImages() {
        backend.answer("GET /card/12", """{"code":2000,"data":{"id":12,"title":"Standup","category":{"id":2,"name":"listener"},
            "image_info_list":[{"url":"https://img.example/1.png"}],"text_info":{"id":5,"summary":"Ship it"}}}""")
        backend.answer("POST /card/12/share", """{"code":2000,"data":{"share_id":"abc"}}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }

        // The share menu's "copy link" with only "summary" ticked.
        ShareActionHandler(0, vm, mutableStateOf(vm.uiState.value), mutableStateOf<Any?>(null)).invoke(true, false, false)

        FakeBackend.waitFor { backend.sent("POST /card/12/share").isNotEmpty() }
        val sent = backend.sent("POST /card/12/share").single()
        assertTrue(sent, sent.contains("\"is_having_summary\":true"))
        assertTrue(sent, sent.contains("\"is_having_image\":true"))
        assertTrue(sent, sent.contains("\"is_having_audio\":false"))
        assertTrue(sent, sent.contains("\"is_having_transcription\":false"))
    }
}
