/*
 * Holds one model file entry read from JSON: its filename, url, sha256 string and size in bytes,
 * all nullable and null by default.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AsrModelFile(
    @Json(name = "filename") val filename: String? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "sha256") val sha256: String? = null,
    @Json(name = "size_bytes") val sizeBytes: Long? = null
)
