/*
 * Request parameters whose JSON keys use snake_case; omitted constructor arguments default
 * isDetails to true and modifyOption to "all".
 */
package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Param(
  @Json(name = "card_id")
  val cardId: String?,
  @Json(name = "is_details")
  val isDetails: Boolean = true,
  @Json(name = "modify_option")
  val modifyOption: String? = "all"
)
