/*
 * Request body for creating a device: five required identifying fields plus optional location
 * information.
 */
package ai.eltano.server.model.request

import ai.eltano.server.model.LocationData
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceCreateReq(
    val serial_number: String,
    val name: String,
    val version: String,
    val mac_address: String,
    val type: Int,
    val location_info:LocationData?=null
)
