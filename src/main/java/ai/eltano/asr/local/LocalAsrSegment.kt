/*
 * Holds one timed piece of transcript: a start, a duration and its text.
 */
package ai.eltano.asr.local

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalAsrSegment(
    @Json(name = "start") val start: Double,
    @Json(name = "duration") val duration: Double,
    @Json(name = "text") val text: String,
)
