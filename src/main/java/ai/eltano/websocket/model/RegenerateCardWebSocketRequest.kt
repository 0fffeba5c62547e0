/*
 * Describes the JSON for a regenerate_card request. card_id and media_id must always be given;
 * operation, is_generate_summary_image and the three nullable fields fall back to their declared
 * defaults when omitted.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegenerateCardWebSocketRequest(
  @Json(name = "operation")
  // 固定值 regenerate_card
  val operation: String = "regenerate_card",

  @Json(name = "card_id")
  val cardId: Int,

  @Json(name = "is_generate_summary_image")
  val isGenerateSummaryImage: Boolean = true,

  @Json(name = "media_id")
  val mediaId: String,

  @Json(name = "source_media_id")
  val sourceMediaId: String? = null,
  // 可选语言
  @Json(name = "update_language")
  val updateLanguage: String? = null,

  @Json(name = "speakers_number")
  val speakersNumber: Int? = null,
)
