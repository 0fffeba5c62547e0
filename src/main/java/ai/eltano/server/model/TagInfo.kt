/*
 * Holds one tag's JSON fields (keys id, name, color, is_pass_model and rule); every field is
 * nullable and defaults to null when its key is absent.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagInfo(
    @Json(name = "id")
    val id: Int? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "color")
    val color: String? = null,
    @Json(name = "is_pass_model")
    val isPassModel: Boolean? = null,
    @Json(name = "rule")
    val rule: String? = null,
)
