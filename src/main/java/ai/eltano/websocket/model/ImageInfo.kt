/*
 * Holds one integer id, mapped to JSON by a Moshi-generated adapter.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageInfo(
    val id: Int
)
