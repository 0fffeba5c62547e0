/*
 * Pairs date and type strings; with no defaults, both keys are required.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarDate(
    @Json(name = "date") val date: String,
    @Json(name = "type") val type: String
)
