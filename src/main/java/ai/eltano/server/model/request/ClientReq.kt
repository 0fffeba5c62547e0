/*
 * Carries the client's platform, version and language strings, all required.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClientReq(
    val platform: String,
    val version: String,
    val language: String
)
