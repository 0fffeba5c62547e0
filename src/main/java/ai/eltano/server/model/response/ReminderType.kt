/*
 * Holds two required strings read from the NOTIFICATION and PHONE JSON keys.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReminderType(
    @Json(name = "NOTIFICATION")
    val notification: String,
    @Json(name = "PHONE")
    val phone: String
)
