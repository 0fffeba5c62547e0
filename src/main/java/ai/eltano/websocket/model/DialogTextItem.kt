/*
 * Data model for one dialog text piece: the text, whether it is final, and a long timestamp. All
 * three are required.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DialogTextItem(
    val text: String,

    @Json(name = "is_final")
    val isFinal: Boolean,

    val timestamp: Long
)
