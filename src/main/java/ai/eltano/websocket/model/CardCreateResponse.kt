/*
 * Carries a required integer code plus an optional message, msg, data type and CardCreateData
 * payload, each null by default.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardCreateResponse(
    val code: Int,
    val message: String? = null,
    val msg: String? = null,
    @Json(name = "data_type")
    val dataType: Int? = null,
    val data: CardCreateData? = null
)
