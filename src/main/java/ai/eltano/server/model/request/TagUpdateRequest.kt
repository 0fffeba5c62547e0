package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A missing name becomes an empty string, but an explicit JSON null stays null.
 */
@JsonClass(generateAdapter = true)
data class TagUpdateRequest(
    /**
     * The name of the tag.
     */
    @Json(name = "name")
    val name: String? = "",

    /**
     * The color of the tag.
     */
    @Json(name = "color")
    val color: String,

    @Json(name = "is_pass_model")
    val isPassModel: Boolean,

    @Json(name = "rule")
    val rule: String? = null,
)
