/*
 * Pairs an integer speaker id with a nested SpeakerOperation; both are required and neither has a
 * default.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter=true)
data class SpeakerSelfOperationReq(@Json(name="speaker_id") val speakerId: Int, @Json(name="operation") val operation: SpeakerOperation)
