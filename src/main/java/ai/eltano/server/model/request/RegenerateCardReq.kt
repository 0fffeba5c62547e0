/*
 * Options for regenerating a card, read from snake_case JSON; every field is optional and defaults
 * to "UTC", "zh", null or null.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegenerateCardReq(
	@Json(name = "client_time_zone") val clientTimeZone: String = "UTC",
	@Json(name = "language") val language: String = "zh",
	@Json(name = "type") val type: Int? = null,
	@Json(name = "speaker_count") val speakerCount: Int? = null,
)
