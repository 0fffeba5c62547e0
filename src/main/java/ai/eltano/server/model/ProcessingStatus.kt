package ai.eltano.server.model

import jk.Json
import jk.JsonClass

/**
 * Both fields default to null, so either key may be absent.
 */
@JsonClass(generateAdapter = true)
public data class ProcessingStatus(
    @Json(name = "operation")
    public val operation: String? = null,
    @Json(name = "media_id")
    public val mediaId: String? = null,
)
