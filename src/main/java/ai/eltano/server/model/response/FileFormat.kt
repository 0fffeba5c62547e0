/*
 * Maps eight media format names, each read from an upper-case JSON key, to string values that the
 * Kotlin types require to be non-null.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileFormat(
    @Json(name = "AAC")
    val aac: String,
    @Json(name = "JPG")
    val jpg: String,
    @Json(name = "MP3")
    val mp3: String,
    @Json(name = "OPUS")
    val opus: String,
    @Json(name = "PCM")
    val pcm: String,
    @Json(name = "PNG")
    val png: String,
    @Json(name = "WAV")
    val wav: String,
    @Json(name = "WEBM")
    val webm: String
)
