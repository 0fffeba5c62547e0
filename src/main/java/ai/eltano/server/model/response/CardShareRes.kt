/*
 * Holds a share id and an optional share link from the share_id and share_link keys.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardShareRes(
    @Json(name = "share_id")
    val shareId: String,

    @Json(name = "share_link")
    val shareLink: String? = null,
)
