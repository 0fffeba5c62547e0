/*
 * Holds the eight required fields of an ASR callback, read and written by
 * AsrCallbackReqJsonAdapter.
 */
package ai.eltano.server.model.request

@com.squareup.moshi.JsonClass(generateAdapter = true)
public data class AsrCallbackReq(
  val code: Int,
  val message: String,
  val requestId: String,
  val appid: String,
  val projectid: String,
  val text: String,
  val resultDetail: String,
  val audioTime: String,
)
