package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The label a card carries; both keys may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class LabelInfo(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "name") val name: String? = null
)
