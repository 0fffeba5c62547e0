/*
 * Pair of required strings, name and signal, with a generated Moshi adapter.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatusItem(
  val name: String,
  val signal: String
)
