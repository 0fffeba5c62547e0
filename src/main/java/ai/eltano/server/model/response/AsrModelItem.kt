/*
 * Holds one model entry read from JSON: name, language list, AsrModelFile entries and version, all
 * nullable and null by default.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AsrModelItem(
    @Json(name = "name") val name: String? = null,
    @Json(name = "languages") val languages: List<String>? = null,
    @Json(name = "files") val files: List<AsrModelFile>? = null,
    @Json(name = "version") val version: String? = null
)
