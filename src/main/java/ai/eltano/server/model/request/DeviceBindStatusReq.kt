/*
 * Request body reporting a device's binding status, with optional device details and MAC
 * configuration.
 */
package ai.eltano.server.model.request

import ai.eltano.server.model.response.DeviceItemRes
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceBindStatusReq(
    val device_info: DeviceItemRes? = null,
    val status: Int,
    val mac_config_info: MacConfigInfo? = null
)
