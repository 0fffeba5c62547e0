/*
 * Holds one speaker action: the name sent under operation, plus an optional target speaker id that
 * defaults to null.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter=true)
data class SpeakerOperation(@Json(name="operation") val action: String, @Json(name="speaker_id") val targetSpeakerId: String?=null)
