/*
 * Pairs an optional numeric id with an optional name, both null by default.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Category(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "name") val name: String? = null
)
