/*
 * Location details where every field is optional and defaults to null, so any subset of keys may
 * appear.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocationInfo(
  val country: String? = null,
  val state: String? = null,
  val city: String? = null,
  val area: String? = null,
  val street: String? = null,
  val address: String? = null,
  val latitude: Double? = null,
  val longitude: Double? = null,
)
