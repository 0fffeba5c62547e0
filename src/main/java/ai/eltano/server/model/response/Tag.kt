/*
 * Holds one tag as the server describes it: id, optional name, color, card count, and an optional
 * is_pass_model flag and rule.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Tag(
  @Json(name = "id") public val id: Int,
  @Json(name = "name") public val name: String? = "",
  @Json(name = "color") public val color: String,
  @Json(name = "card_count") public val cardCount: Int,
  @Json(name = "is_pass_model") public val isPassModel: Boolean? = null,
  @Json(name = "rule") public val rule: String? = null
)
