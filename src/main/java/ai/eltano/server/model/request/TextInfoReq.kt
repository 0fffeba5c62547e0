package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field defaults to null, so an empty JSON object parses into an all-null request.
 */
@JsonClass(generateAdapter = true)
data class TextInfoReq(
    /**
     * The title information of the text
     */
    @Json(name = "title")
    val title: String? = null,

    /**
     * The summary of the text
     */
    @Json(name = "summary")
    val summary: String? = null,

    @Json(name = "transcription")
    val transcription: String? = null,

    @Json(name = "transcription_json")
    val transcriptionJson: TranscriptionJsonReq? = null
)
