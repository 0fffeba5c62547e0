package ai.eltano.async

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.repository.CardRepository
import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.repository.UserRepository
import ai.eltano.server.CardServer
import ai.eltano.server.SpeakerServer
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardUpdateBus
import ai.eltano.service.UploadProgressTracker
import ai.eltano.ui.detail.DetailViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.core.content.FileProvider
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Job 17: the card detail's transcript export (MultiTaskContinuation task 11, as CardActionListener launches it on
 * Dispatchers.IO) writes the card's transcript as <title>.md into the cache, named from the title with the characters
 * a file name can't hold turned into dashes, and hands the FileProvider URI (ai.eltano.fileprovider) and the text to
 * the screen's state for the share sheet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class TranscriptExportTest {

    private val backend = FakeBackend()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Before
    fun freshFileProviderRoots() {
        // FileProvider keeps each authority's roots in a static cache, while Robolectric gives every test a new
        // cache folder: an earlier test's roots would refuse this test's files.
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null)
        synchronized(cache) { (cache as MutableMap<*, *>).clear() }
    }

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
    fun exportWritesTheTranscriptAndHandsOnItsFileProviderUri() {
        backend.answer("GET /card/12", """{"code":2000,"data":{"id":12,"title":"Q1/Q2: plan","category":{"id":2,"name":"listener"},
            "speaker_list":[{"id":1,"name":"Ann","detected_speaker_label":0}],
            "text_info":{"id":5,"summary":"Plan the quarter","transcription":"hello world",
              "transcription_json":{"sentences":[{"text":"Hello<period_mark>","detected_speaker_label":0},
                                                 {"text":"World.","detected_speaker_label":1}]}}}}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        val card = vm.uiState.value.cardItem!!

        @Suppress("UNCHECKED_CAST")
        vm.viewModelScope.launch(Dispatchers.IO, block = MultiTaskContinuation(vm, card, null, 11) as suspend CoroutineScope.() -> Unit)
        FakeBackend.waitFor { vm.uiState.value.exportTextFileUri != null }

        val state = vm.uiState.value
        val expected = "Ann: Hello\n\nWorld."
        assertEquals(expected, state.exportTextContent)
        val uri = state.exportTextFileUri!!
        assertEquals("content", uri.scheme)
        assertEquals("ai.eltano.fileprovider", uri.authority)
        val app = ApplicationProvider.getApplicationContext<App>()
        assertEquals(expected, File(app.cacheDir, "Q1-Q2- plan.md").readText())
        // content://ai.eltano.fileprovider/cache/<name>: file_paths.xml's cache root
        assertEquals(listOf("cache", "Q1-Q2- plan.md"), uri.pathSegments)
    }
}
