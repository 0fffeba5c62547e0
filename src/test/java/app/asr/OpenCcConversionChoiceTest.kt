package app.asr

import ai.eltano.asr.local.LocalAsrSegment
import ai.eltano.asr.local.OpenCcJni
import ai.eltano.asr.local.SherpaOnnxBridge
import ai.eltano.asr.local.`OpenCcConverter$ConversionType` as ConversionType
import ai.eltano.repository.AsrRepository
import ai.eltano.server.AppServer
import android.content.ContextWrapper
import android.content.res.AssetManager
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/**
 * Which OpenCC conversion LocalAsrManager.transcribe (through AsrTranscribeRunner.convertText) picks
 * for a language, and that a conversion that cannot be set up leaves the recognizer's text as it is
 * and is not tried again. The recognizer is a fake SherpaOnnxBridge (the real one needs the
 * sherpa-onnx native library); the model resolves from an .onnx file already on disk.
 */
class OpenCcConversionChoiceTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val savedInitialized = OpenCcJni.initialized
    private val savedLoadError = OpenCcJni.loadError

    private val segments = listOf(LocalAsrSegment(0.0, 1.0, "简体中文"), LocalAsrSegment(1.0, 0.5, "测试"))
    private var assetReads = 0
    private lateinit var converter: OpenCcConverter
    private lateinit var manager: LocalAsrManager

    @Before
    fun setUp() {
        // Process-wide native state: start each case as if no load had been attempted yet.
        OpenCcJni.initialized = false
        OpenCcJni.loadError = null
        val filesDir = tmp.newFolder("files")
        // Both default models count as ready, so resolveModel downloads nothing.
        for (name in AsrModelManager.modelVersions.keys) {
            File(filesDir, "asr_models/$name").apply { mkdirs() }.resolve("model.int8.onnx").writeText("x")
        }
        val context = object : ContextWrapper(null) {
            override fun getFilesDir(): File = filesDir
            // No OpenCC dictionaries are bundled here: every dict install attempt fails.
            override fun getAssets(): AssetManager {
                assetReads++
                throw IllegalStateException("no assets/opencc in this test")
            }
        }
        // The server is unreachable: fetchDownloadUrl falls back to the hard-coded URL.
        val server = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppServer::class.java)) { _, _, _ ->
            throw IllegalStateException("offline")
        } as AppServer
        val asrRepository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AsrRepository::class.java)) { _, _, _ ->
            throw IllegalStateException("offline")
        } as AsrRepository
        val bridge = object : SherpaOnnxBridge {
            override val isAvailable = true
            override suspend fun transcribe(
                audioFile: File,
                model: LocalAsrModel,
                language: String,
                progress: (Int) -> Unit,
                cancelRequested: AtomicBoolean,
            ) = Result.success(LocalAsrTranscription("简体中文测试", segments, 1.5))
        }
        converter = OpenCcConverter(context)
        manager = LocalAsrManager(AsrModelManager(context, OkHttpClient(), asrRepository, server), bridge, converter)
    }

    @After
    fun restore() {
        OpenCcJni.initialized = savedInitialized
        OpenCcJni.loadError = savedLoadError
    }

    private fun transcribe(language: String) = runBlocking {
        val streamed = mutableListOf<LocalAsrSegment>()
        val result = manager.transcribe(7, File(tmp.root, "a.wav"), language, {}, { _, _ -> }, { streamed += it }).getOrThrow()
        assertEquals(result.segments, streamed)
        result
    }

    @Test
    fun otherLanguagesSkipOpenCcWhileZhTwTriesItOnceAndKeepsTheTextWhenTheLibraryIsMissing() {
        val en = transcribe("en-US")
        assertEquals("简体中文测试", en.fullText)
        assertEquals(segments, en.segments)
        // Nothing was tried: no native load, no dict install, nothing remembered.
        assertNull(OpenCcJni.loadError)
        assertFalse(OpenCcJni.initialized)
        assertFalse(converter.loaded)
        assertEquals(0, assetReads)

        // zh-TW needs S2TW: the native load is tried, fails on the JVM, and the text is kept.
        val tw = transcribe("zh-TW")
        assertNotNull(OpenCcJni.loadError)
        assertTrue(converter.loaded)
        assertEquals("简体中文测试", tw.fullText)
        assertEquals(segments, tw.segments)

        // The converter remembers the failure: a second zh-TW run does not try to load again.
        OpenCcJni.loadError = null
        assertEquals("简体中文测试", transcribe("zh-TW").fullText)
        assertNull(OpenCcJni.loadError)
    }

    @Test
    fun zhTwAndCantoneseEachTryTheirOwnDictionaryOnceWhenItCannotBeInstalled() {
        // As if the native library had loaded, so the choice reaches the dict install.
        OpenCcJni.initialized = true

        assertEquals(segments, transcribe("zh-TW").segments)
        assertEquals(setOf(ConversionType.S2TW), converter.seen.toSet())
        assertEquals(1, assetReads)

        assertEquals("简体中文测试", transcribe("zh-tw").fullText)
        assertEquals(1, assetReads)

        assertEquals(segments, transcribe("yue").segments)
        assertEquals(setOf(ConversionType.S2TW, ConversionType.S2HK), converter.seen.toSet())
        assertEquals(2, assetReads)
        transcribe("zh-HK")
        assertEquals(2, assetReads)

        // A language outside the table never reaches the converter.
        transcribe("zh-CN")
        assertEquals(2, assetReads)
        assertFalse(converter.loaded)
    }
}
