/*
 * Holds an optional operation name and media id, both null when the JSON omits them.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ProcessingStatus(
    @Json(name = "operation")
    public val operation: String? = null,
    @Json(name = "media_id")
    public val mediaId: String? = null,
)
