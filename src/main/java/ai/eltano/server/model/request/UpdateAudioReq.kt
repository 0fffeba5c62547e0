/*
 * Request body carrying a single required url string.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateAudioReq(
    val url: String,
)
