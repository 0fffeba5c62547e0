/*
 * Holds a payment session's id and url, plus an optional session type that defaults to null.
 */
package ai.eltano.server.model.response

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PaymentCreateSessionResponse(
    @Json(name = "session_id")
    val sessionId: String,
    @Json(name = "url")
    val url: String,
    @Json(name = "session_type")
    val sessionType: String? = null,
)
