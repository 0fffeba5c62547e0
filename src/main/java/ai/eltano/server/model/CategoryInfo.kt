/*
 * Category record with a required numeric id and name, mapped to same-named JSON keys.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CategoryInfo(
    @Json(name = "id")
    public val id: Int,
    @Json(name = "name")
    public val name: String
)
