/*
 * Partial device update; both fields are optional and default to null.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceUpdateReq(
    val name: String? = null,
    val version: String? = null
)
