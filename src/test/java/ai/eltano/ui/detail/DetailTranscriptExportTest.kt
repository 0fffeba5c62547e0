/*
 * Checks the export of a card's transcript to a markdown file and its hand-off to a share chooser,
 * without composing the screen. The view model loads card 12 from the fake backend;
 * DetailTranscriptExportAction closes the menu flag and starts the write, which ends with
 * exportTextFileUri set in uiState. shareExportedTranscript reads that URI, starts the chooser and
 * clears it, so it is called only once the URI is there. Robolectric records the started activity,
 * which the test reads back.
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
import android.content.Intent
import android.net.Uri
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
import androidx.core.content.FileProvider
import java.io.File
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * From the detail screen's more menu: "export transcription" (DetailTranscriptExportAction = CardActionListener
 * kind 5) closes the menu and writes the transcript file; the body's effect (shareExportedTranscript) offers it in a
 * SEND chooser as text/markdown with the FileProvider URI and clears the export state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class DetailTranscriptExportTest {

    /**
     * One fake backend per test instance, holding the card answer the view model loads.
     */
    private val backend = FakeBackend()

    /**
     * Clears the in-memory key-value store so one test's data does not reach the next.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    @Before
    fun freshFileProviderRoots() {
        // FileProvider keeps each authority's roots in a static cache, while Robolectric gives every test a new
        // cache folder: an earlier test's roots would refuse this test's files.
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null)
        // The map is a private static field, so it is reached by reflection and cleared under its
        // own lock.
        synchronized(cache) { (cache as MutableMap<*, *>).clear() }
    }

    /**
     * The "id" entry picks the card; the card repository uses the fake backend's card service, so
     * GET /card/12 gets the answer set in the test.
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
    fun exportTranscriptionSharesTheMarkdownFile() {
        // The transcript is written as <title>.md into the cache (characters a file name can't hold turned into dashes),
        // each sentence under its speaker's name, period marks dropped.
        backend.answer("GET /card/12", """{"code":2000,"data":{"id":12,"title":"Q1/Q2: plan","category":{"id":2,"name":"listener"},
            "speaker_list":[{"id":1,"name":"Ann","detected_speaker_label":0}],
            "text_info":{"id":5,"summary":"Plan the quarter","transcription":"hello world",
              "transcription_json":{"sentences":[{"text":"Hello<period_mark>","detected_speaker_label":0},
                                                 {"text":"World.","detected_speaker_label":1}]}}}}""")
        // The first load starts when the view model is built, so the answer above is already in
        // place.
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        // The menu's open flag, which the action must set to false.
        val menuOpen = mutableStateOf(true)

        // The flag is closed before the write ends, since it is checked before any wait.
        DetailTranscriptExportAction(vm, menuOpen).invoke()
        assertEquals(false, menuOpen.value)
        // The file is written off the calling thread; the URI appearing in uiState marks the end
        // of the write.
        FakeBackend.waitFor { vm.uiState.value.exportTextFileUri != null }
        val uri = vm.uiState.value.exportTextFileUri!!
        // Speaker label 0 is Ann, so "Hello<period_mark>" loses its mark and becomes "Ann: Hello";
        // label 1 has no entry in speaker_list, so "World." appears without a name; a blank line
        // separates the sentences.
        val expected = "Ann: Hello\n\nWorld."
        val app = ApplicationProvider.getApplicationContext<App>()
        // From the title "Q1/Q2: plan" the slash and the colon each become a dash and the space
        // stays, giving "Q1-Q2- plan.md".
        assertEquals(expected, File(app.cacheDir, "Q1-Q2- plan.md").readText())
        // content://ai.eltano.fileprovider/cache/<name>: file_paths.xml's cache root
        assertEquals("ai.eltano.fileprovider", uri.authority)
        // The path is the root's name followed by the file name.
        assertEquals(listOf("cache", "Q1-Q2- plan.md"), uri.pathSegments)

        // Must come after the URI is set, since it reads the export state.
        shareExportedTranscript(vm, app)

        // The chooser is started on the application context, where Robolectric records it.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The form of getParcelableExtra without a class argument is deprecated, hence the
        // suppression.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/markdown", send.type)
        @Suppress("DEPRECATION")
        assertEquals(uri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // The file's content also goes along as EXTRA_TEXT, the same string as the file.
        assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT))
        // Sharing clears the export state, so the URI is used only once.
        assertNull(vm.uiState.value.exportTextFileUri)
    }
}
