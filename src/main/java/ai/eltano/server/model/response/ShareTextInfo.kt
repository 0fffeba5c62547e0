package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Text information of shared content.
 *
 * @property title Title.
 * @property summary Summary.
 * @property transcription Transcription.
 */
@JsonClass(generateAdapter = true)
data class ShareTextInfo(
    @Json(name = "title")
    val title: String? = null,

    @Json(name = "summary")
    val summary: String? = null,

    @Json(name = "transcription")
    val transcription: String? = null
)
