/*
 * Holds a transcription's sentence records and word strings, each left null when its JSON key is
 * missing.
 */
package ai.eltano.server.model

import ai.eltano.server.model.response.TranscriptionSentenceInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TranscriptionJson(
    @Json(name = "sentences") val sentences: List<TranscriptionSentenceInfo>? = null,
    @Json(name = "words") val words: List<String>? = null,
)
