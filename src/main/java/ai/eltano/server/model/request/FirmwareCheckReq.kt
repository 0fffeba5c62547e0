/*
 * Firmware name and version pair; both strings are required and non-null.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FirmwareCheckReq(
    val name: String,
    val version: String
)
