/*
 * The JSON keys are the property names as written, snake_case included, since no @Json renames
 * them. type defaults to null.
 */
package ai.eltano.server.model.response

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DeviceItemRes(
  val id: Int,
  val name: String,
  val serial_number: String,
  val version: String,
  val mac_address: String,
  val type: Int? = null
)
