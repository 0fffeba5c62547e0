/*
 * Pairs a non-null type string with a non-null url string.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttachmentUrlItem(
    val type: String,
    val url: String,
)
