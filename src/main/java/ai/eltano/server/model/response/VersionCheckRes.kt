/*
 * Holds a version-check response. Every field has a default, so JSON that lacks any key still
 * builds an instance, with null text and false flags.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VersionCheckRes(
    @Json(name = "version")
    val version: String? = null,
    @Json(name = "update_url")
    val updateUrl: String? = null,
    @Json(name = "is_have_update")
    val isHaveUpdate: Boolean = false,
    @Json(name = "is_force_update")
    val isForceUpdate: Boolean = false,
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "version_notes")
    val versionNotes: String? = null,
)
