/*
 * Holds two integers mapped to the JSON keys "APP" and "WEB".
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClientType(

        @Json(name = "APP")
        val app: Int,

        @Json(name = "WEB")
        val web: Int
)
