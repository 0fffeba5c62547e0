/*
 * Holds a text's summary, plain transcription and structured transcription_json for JSON; all
 * three are nullable and default to null.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TextInfo(
    @Json(name = "summary")
    val summary: String? = null,
    @Json(name = "transcription")
    val transcription: String? = null,
    @Json(name = "transcription_json")
    val transcriptionJson: TranscriptionJson? = null,
)
