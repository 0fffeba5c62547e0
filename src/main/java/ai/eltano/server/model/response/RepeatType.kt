/*
 * Holds five required, non-null strings read from the DAILY, HOURLY, MONTHLY, WEEKLY and YEARLY
 * JSON keys.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RepeatType(
    @Json(name = "DAILY")
    val daily: String,
    @Json(name = "HOURLY")
    val hourly: String,
    @Json(name = "MONTHLY")
    val monthly: String,
    @Json(name = "WEEKLY")
    val weekly: String,
    @Json(name = "YEARLY")
    val yearly: String,
)
