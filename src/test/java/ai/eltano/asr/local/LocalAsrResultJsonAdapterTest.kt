package ai.eltano.asr.local

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The stored local transcript (LocalAsrStore's cache format) through the generated adapters. */
class LocalAsrResultJsonAdapterTest {
    private val adapter = LocalAsrResultJsonAdapter(Moshi.Builder().build())

    @Test
    fun roundTripKeepsSegmentsAndSnakeCaseKeys() {
        val result = LocalAsrResult(
            cardId = 42,
            language = "zh-hk",
            model = "sherpa-onnx-sense-voice",
            segments = listOf(LocalAsrSegment(0.0, 1.5, "你好"), LocalAsrSegment(1.5, 2.25, "世界")),
            fullText = "你好世界",
            createdAt = "2026-01-02T03:04:05",
        )
        val json = adapter.toJson(result)
        assertTrue(json, json.contains("\"card_id\":42"))
        assertTrue(json, json.contains("\"full_text\":\"你好世界\""))
        assertTrue(json, json.contains("\"created_at\":\"2026-01-02T03:04:05\""))
        assertEquals(result, adapter.fromJson(json))
    }

    @Test(expected = JsonDataException::class)
    fun missingRequiredFieldIsRejected() {
        adapter.fromJson("""{"card_id":1,"language":"en","segments":[],"full_text":"","created_at":"x"}""")
    }
}
