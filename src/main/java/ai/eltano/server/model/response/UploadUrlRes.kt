/*
 * Response with a required url and a required integer audio_id, read through Moshi codegen.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadUrlRes(
    val url: String,
    @Json(name = "audio_id") val audioId: Int
)
