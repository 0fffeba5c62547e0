/*
 * Tag creation request body in which color is required, while name, the pass-model flag and rule
 * default to null.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagCreateReq(
    @Json(name = "name")val name: String? = null,
    @Json(name = "color") val color: String,
    @Json(name = "is_pass_model") val isPassModel: Boolean? = null,
    @Json(name = "rule") val rule: String? = null
)
