package app.asr

import ai.eltano.asr.local.LocalAsrResult
import ai.eltano.asr.local.LocalAsrSegment
import android.content.ContextWrapper
import com.squareup.moshi.Moshi
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/**
 * The stored local ASR results (LocalAsrStore over the generated LocalAsrResult / LocalAsrSegment
 * adapters): one snake_case JSON file per card that reads back as written, and files that are
 * broken or lack a required field read as absent.
 */
class LocalAsrStoreTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private fun store(): LocalAsrStore {
        val filesDir = tmp.newFolder("files")
        val context = object : ContextWrapper(null) {
            override fun getFilesDir(): File = filesDir
        }
        return LocalAsrStore(context, Moshi.Builder().build())
    }

    private val result = LocalAsrResult(
        cardId = 12,
        language = "zh-tw",
        model = "sense-voice",
        segments = listOf(LocalAsrSegment(0.0, 1.5, "你好"), LocalAsrSegment(1.5, 2.25, "世界")),
        fullText = "你好世界",
        createdAt = "2026-12-17T10:00:00",
    )

    @Test
    fun aWrittenResultReadsBackFromItsCardFileUnderSnakeCaseKeys() {
        val store = store()
        store.writeResult(result)

        val file = store.cardFile(12)
        assertEquals("card_12.json", file.name)
        assertEquals("local_asr", file.parentFile!!.name)
        val json = file.readText()
        assertTrue(json, json.contains("\"card_id\":12") && json.contains("\"full_text\":\"你好世界\"") && json.contains("\"created_at\""))
        assertEquals(result, store.readResult(12))

        // A second run for the same card replaces the file.
        val rerun = result.copy(segments = emptyList(), fullText = "")
        store.writeResult(rerun)
        assertEquals(rerun, store.readResult(12))
    }

    @Test
    fun missingBrokenOrIncompleteFilesReadAsNull() {
        val store = store()
        assertNull(store.readResult(7))

        store.cardFile(7).apply { parentFile!!.mkdirs() }.writeText("{not json")
        assertNull(store.readResult(7))

        // Every field is required: a result without full_text is not accepted.
        store.cardFile(8).writeText(
            """{"card_id":8,"language":"en","model":"m","segments":[{"start":0.0,"duration":1.0,"text":"hi"}],"created_at":"x"}"""
        )
        assertNull(store.readResult(8))

        // So is a segment without its text.
        store.cardFile(9).writeText(
            """{"card_id":9,"language":"en","model":"m","segments":[{"start":0.0,"duration":1.0}],"full_text":"hi","created_at":"x"}"""
        )
        assertNull(store.readResult(9))
    }
}
