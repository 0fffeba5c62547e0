/*
 * Request body with required sentences; words defaults to empty and speaker_num to 1.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TranscriptionJsonReq(
    @Json(name = "sentences") val sentences: List<SentenceReq>,
    @Json(name = "words") val words: List<String> = emptyList(),
    @Json(name = "speaker_num") val speakerNum: Int = 1
)
