/*
 * Holds seven string values, one per colour name, each mapped to an upper-case JSON key such as
 * "BLUE"; all are non-null and have no defaults.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Color(
        @Json(name = "BLUE")
        val blue: String,
        @Json(name = "GRAY")
        val gray: String,
        @Json(name = "GREEN")
        val green: String,
        @Json(name = "ORANGE")
        val orange: String,
        @Json(name = "PURPLE")
        val purple: String,
        @Json(name = "RED")
        val red: String,
        @Json(name = "YELLOW")
        val yellow: String
)
