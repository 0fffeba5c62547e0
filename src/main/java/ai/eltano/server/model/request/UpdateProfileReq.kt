/*
 * Profile update body whose three fields are all optional and default to null when absent.
 */
package ai.eltano.server.model.request

import ai.eltano.server.model.TipFlag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateProfileReq(
    val username: String? = null,
    @Json(name = "is_guide") val isGuide: Boolean? = null,
    @Json(name = "tip_flag") val tipFlag: TipFlag? = null
)
