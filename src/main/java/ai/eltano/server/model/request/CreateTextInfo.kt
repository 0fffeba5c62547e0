/*
 * JSON-mapped value with three optional strings, title, summary and transcription, each defaulting
 * to null so any of them may be absent.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateTextInfo(
    @param:Json(name = "title") @property:Json(name = "title") val title: String? = null,
    @param:Json(name = "summary") @property:Json(name = "summary") val summary: String? = null,
    @param:Json(name = "transcription") @property:Json(name = "transcription") val transcription: String? = null,
)
