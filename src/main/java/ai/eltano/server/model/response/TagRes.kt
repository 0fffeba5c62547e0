/*
 * Response body pairing a code and a message with a list of tags.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagRes(
  val code: Int,
  val data: List<Tag>,
  val msg: String
)
