/*
 * Groups three optional QuotaItem entries read from listen_together, agentic and regenerate, each
 * null when the JSON omits it.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class QuotaGroup(
    @Json(name = "listen_together")
    public val listenTogether: QuotaItem? = null,
    @Json(name = "agentic")
    public val agentic: QuotaItem? = null,
    @Json(name = "regenerate")
    public val regenerate: QuotaItem? = null,
)
