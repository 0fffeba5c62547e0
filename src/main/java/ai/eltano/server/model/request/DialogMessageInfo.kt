/*
 * Holds three optional identifiers for a dialog message, each mapped to a snake_case JSON key.
 * Every field defaults to null when absent.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DialogMessageInfo(
    @Json(name = "speak_id")
    val speakId: String? = null,
    @Json(name = "media_id")
    val mediaId: String? = null,
    @Json(name = "id")
    val id: Int? = null
)
