/*
 * Holds a shared audio entry's url, duration and recording start and end times as optional
 * strings, each defaulting to null.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareAudioInfo(
    @Json(name = "url")
    val url: String? = null,
    @Json(name = "duration")
    val duration: String? = null,
    @Json(name = "record_time")
    val recordTime: String? = null,
    @Json(name = "record_end_time")
    val recordEndTime: String? = null
)
