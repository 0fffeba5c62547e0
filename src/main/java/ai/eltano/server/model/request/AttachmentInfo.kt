/*
 * Pairs an attachment's type with its url, both required strings.
 */
package ai.eltano.server.model.request

@com.squareup.moshi.JsonClass(generateAdapter = true)
public data class AttachmentInfo(
  val type: String,
  val url: String,
)
